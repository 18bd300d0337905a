package com.prineVio.ichframework.livehelp.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.restcomm.RestcommUtils;

import java.util.List;
import java.util.Map;

/**
 * Rows of people to call (contacts, recent calls): the name, a detail line, and buttons that call
 * the row's "number" by voice or video. Each row is a map with "name", "detail" and "number".
 */
class CallListAdapter extends SimpleAdapter {

    private final Context context;
    private final List<Map<String, String>> rows;

    CallListAdapter(Context context, List<Map<String, String>> rows) {
        // SimpleAdapter binds only "name" and "detail". "number" is used by the call buttons
        // alone.
        super(context, rows, R.layout.live_help_call_row, new String[]{"name", "detail"},
                new int[]{R.id.call_row_name, R.id.call_row_detail});
        this.context = context;
        // The same list object is kept, so a caller must change it in place and then call
        // notifyDataSetChanged.
        this.rows = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Map<String, String> item = rows.get(position);
        // Listeners are set again on every getView. Otherwise a recycled row would call the number
        // of the row it showed before.
        row.findViewById(R.id.call_row_voice).setOnClickListener(
                v -> RestcommUtils.makeCall(item.get("number"), item.get("name"), false, context));
        row.findViewById(R.id.call_row_video).setOnClickListener(
                v -> RestcommUtils.makeCall(item.get("number"), item.get("name"), true, context));
        return row;
    }
}
