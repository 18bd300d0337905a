/*
 * Spinner adapter over a list of lobby summaries. The closed spinner shows the selected summary's
 * name. Each dropdown row shows a name plus a patient-count badge, which appears only when the
 * count is positive. getItem returns null and getItemId returns 0, so callers must resolve a
 * selection by position against their own list.
 */
package com.prineVio.ichframework.video_lobby.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.video_lobby.models.LobbySummary;

import java.util.List;

public class SummarySpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<LobbySummary> lobbySummaries;


    public SummarySpinnerAdapter(Context context, List<LobbySummary> lobbySummaries) {
        this.context = context;
        this.lobbySummaries = lobbySummaries;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lobbySummaries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated on every call and the recycled view is ignored; the root of
        // item_spinner must be a TextView for the cast below.
        view = inflater.inflate(R.layout.item_spinner, null);

        LobbySummary lobbySummary = lobbySummaries.get(position);
        String mdName = lobbySummary.getName();
        ((TextView) view).setText(mdName != null ? mdName : "");
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {

        view = inflater.inflate(R.layout.item_lobby_spinner, null);
        TextView tvMdName = view.findViewById(R.id.mdName);
        LobbySummary lobbySummary = lobbySummaries.get(position);
        String mdName = lobbySummary.getName();

        tvMdName.setText(mdName != null ? mdName : "");
        TextView patientCount = view.findViewById(R.id.patientCount);
        String count = lobbySummary.getCount();
        // count is a numeric string: "3" shows the badge with 3, while null, "0" or a negative
        // value hides it, and a non-numeric string throws NumberFormatException.
        if (count != null && Integer.parseInt(count) > 0) {
            patientCount.setText(count);
            patientCount.setVisibility(View.VISIBLE);
        } else {
            patientCount.setVisibility(View.GONE);
        }
        return view;
    }
}
