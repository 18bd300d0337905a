package com.prineVio.ichframework.healthtracker.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.healthtracker.model.HtQuestions;
import com.prineVio.ichframework.healthtracker.view.adapter.CustomSymptomQueListAdapter;

import java.util.List;

/**
 * The history of the health tracker: the answers given before the day shown in
 * HealthTrackerMainFragment, newest first. Subclasses list other entries of that day.
 */
public class HealthTrackerHistoryFragment extends DialogFragment {

    /** The entries listed; null or empty shows "no data found". */
    protected List<HtQuestions> getEntries() {
        // Reads the shared day, so HealthTrackerMainFragment.htDataObj must be set before the view
        // is created.
        return HealthTrackerMainFragment.htDataObj.getHistoryList();
    }

    /** How CustomSymptomQueListAdapter shows the entries. */
    protected String getType() {
        return "history";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ht_list_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.ht_list);
        TextView empty = view.findViewById(R.id.ht_list_empty);
        List<HtQuestions> entries = getEntries();
        // A null list and an empty list are treated alike.
        boolean hasEntries = entries != null && !entries.isEmpty();
        list.setVisibility(hasEntries ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasEntries ? View.GONE : View.VISIBLE);
        if (hasEntries) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The callback is null, so tapping a row here does nothing.
            list.setAdapter(new CustomSymptomQueListAdapter(getActivity(), entries, getType(), null));
        }
        return view;
    }
}
