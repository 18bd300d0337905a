/*
 * Builds a row of tabs from the vitals list in the host activity's intent and keeps one tab marked
 * as selected. onCreateView adds one tab per vital, in list order, and wires each click to select
 * with that tab's index. onViewCreated then chooses the starting tab from the "key" extra and
 * selects it later on the main thread. select restyles every tab and passes the chosen vital to
 * the listener.
 */
package com.prineVio.ichframework.vitalalert.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one a vital of the host activity's "LOOKUP" extra; a tap selects the vital and
 * tells the listener. The vital named by the "key" extra (else the first) is selected when the
 * tabs show.
 */
public class VitalsTabsViewFragment extends Fragment {

    private LinearLayout tabs;
    /**
     * Starts empty, so a missing "LOOKUP" extra gives no tabs rather than a null list.
     */
    private List<VitalsDataModel> vitals = new ArrayList<>();
    private OnItemClick listener;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_tabs_view, container, false);
        tabs = view.findViewById(R.id.vital_tabs);
        List<VitalsDataModel> lookup = (List<VitalsDataModel>) requireActivity().getIntent().getSerializableExtra("LOOKUP");
        if (lookup != null) {
            vitals = lookup;
        }
        for (int i = 0; i < vitals.size(); i++) {
            View tab = inflater.inflate(R.layout.vital_tab_layout, tabs, false);
            ((TextView) tab.findViewById(R.id.tv_title)).setText(vitals.get(i).getName());
            // A copy of i for the lambda, because the loop variable is not effectively final.
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabs.addView(tab);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String key = requireActivity().getIntent().getStringExtra("key");
        int first = 0;
        for (int i = 0; i < vitals.size(); i++) {
            // Later matches overwrite earlier ones, so the last vital with this key wins; a null
            // key matches nothing and the first tab stays chosen.
            if (vitals.get(i).getVital().equalsIgnoreCase(key)) {
                first = i;
            }
        }
        if (!vitals.isEmpty()) {
            final int index = first;
            // Posted, so the first selection runs on a later main-thread pass instead of during
            // view creation.
            view.post(() -> select(index));
        }
    }

    private void select(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Relies on child i being the tab of vitals.get(i), as onCreateView adds them in that
            // order.
            tab.setSelected(i == index);
            ((TextView) tab.findViewById(R.id.tv_title)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (listener != null) {
            listener.onClick(vitals.get(index));
        }
    }

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    /** Told the vital whose tab was selected. */
    public interface OnItemClick {
        void onClick(VitalsDataModel selectedVital);
    }
}
