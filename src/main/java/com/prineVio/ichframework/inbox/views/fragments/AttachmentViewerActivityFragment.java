/*
 * Builds the list in onCreateView with a vertical LinearLayoutManager and divider lines, then
 * fills it in onViewCreated, once the view exists, by handing the URLs to AttachmentViewerAdapter.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.adapter.AttachmentViewerAdapter;

import java.util.ArrayList;

/**
 * Shows the attachment URLs passed in the "urls" extra as a vertical list.
 */
public class AttachmentViewerActivityFragment extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_viewer, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        // Vertical, not reversed, so the first URL appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        setupHeader();
        return view;
    }

    private void setupHeader() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the hosting activity's intent to carry extras; the list is read from that
        // intent, not from fragment arguments, so the fragment only works inside an activity
        // launched with "urls".
        ArrayList<CharSequence> urls = getActivity().getIntent().getExtras().getCharSequenceArrayList("urls");
        AttachmentViewerAdapter adapter = new AttachmentViewerAdapter(getActivity(), urls);
        recyclerView.setAdapter(adapter);

    }
}
