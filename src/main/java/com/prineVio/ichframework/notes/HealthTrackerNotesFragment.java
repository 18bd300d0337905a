/*
 * Hosts a CommentsCommonFragment whose route is ht_notes_route filled with the patient stored in
 * AppSharedPref, so the notes listed are that patient's.
 */
package com.prineVio.ichframework.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;

/**
 * The health tracker notes of the patient of the record, shown in a dialog or embedded.
 */
public class HealthTrackerNotesFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(requireContext());
        // The id lets the child fragment transaction below find this frame as its container.
        view.setId(R.id.flNotesList);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommentsCommonFragment notes = new CommentsCommonFragment();
        // The route is set before the commit, because the child's onCreateView loads at once.
        notes.setRoute(String.format(getString(R.string.ht_notes_route), AppSharedPref.getDoctorPatient(requireContext())));
        getChildFragmentManager().beginTransaction().replace(R.id.flNotesList, notes).commit();
    }
}
