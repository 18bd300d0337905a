/*
 * Shows a full-screen list of who read a message. newInstance packs the readers and the last
 * status change time into the arguments bundle, and onCreate unpacks them. onCreateView builds a
 * header titled read status and shows the time when one is present. It then passes the readers to
 * a ReadByRecyclerViewAdapter laid out by a vertical LinearLayoutManager. The header's back view
 * closes the hosting activity instead of popping the fragment.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.MessageSeenBy;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusFragment extends BaseInboxFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private View imgBack;
    private TextView title;
    private List<MessageSeenBy> list;
    /**
     * Read time for this instance, restored from arguments when the system recreates the fragment.
     */
    private String dateTime;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReadStatusFragment() {
    }

    /**
     * Sets up the arguments; a fragment made with only the empty constructor and no arguments
     * keeps list and dateTime null.
     */
    public static ReadStatusFragment newInstance(ArrayList<MessageSeenBy> data,String lastStatusChangeTime) {
        ReadStatusFragment fragment = new ReadStatusFragment();
        Bundle args = new Bundle();
        // The list travels in the arguments bundle, so it survives recreation, like dateTime.
        args.putSerializable("data", data);
        args.putString("dateTime", lastStatusChangeTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: the bundle returns whatever list newInstance stored, read back as a
            // List.
            list = (List<MessageSeenBy>) getArguments().getSerializable("data");
            dateTime = getArguments().getString("dateTime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_status_list, container, false);
        initViews(view);

        return view;
    }
    private void initViews(View view) {
        imgBack = view.findViewById(R.id.header_left);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.read_status);
        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        TextView readTime = (TextView) view.findViewById(R.id.read_time);
        // With no time passed, the read_time view keeps the text from its layout.
        if (dateTime!=null) {
            readTime.setText(dateTime);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ReadByRecyclerViewAdapter(list));
        imgBack.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Back closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                });
    }
}
