/*
 * Requests the call history from LiveHelpWebService and turns each entry into a row map holding
 * name, number, raw date, duration and a display detail line. The rows live in a list shared with
 * CallListAdapter and are refilled in the request's callback. Taps pass the row's stored fields to
 * an optional listener.
 */
package com.prineVio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.network.LiveHelpWebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recent live-help calls of the signed-in user, from the server, newest first as the server
 * sends them; each can be called back, and a tap on a row is told to the listener.
 */
public class HistorySimpleFragment extends Fragment {

    /** Told of a tap on a recent call. */
    public interface OnHistoryItemClickListner {
        void onHistoryItemClicked(String number, String name, String date, String duration);
    }

    private OnHistoryItemClickListner listener;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private CallListAdapter adapter;

    public void setOnHistoryItemClickListner(OnHistoryItemClickListner listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        ListView listView = view.findViewById(R.id.live_help_list);
        TextView emptyView = view.findViewById(R.id.live_help_list_empty);
        emptyView.setText(R.string.livehelp_no_recent_calls);
        listView.setEmptyView(emptyView);
        adapter = new CallListAdapter(requireContext(), rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            // The listener receives the date exactly as the server sent it, not the short form
            // shown in the detail line.
            Map<String, String> item = rows.get(position);
            if (listener != null) {
                listener.onHistoryItemClicked(item.get("number"), item.get("name"), item.get("date"), item.get("duration"));
            }
        });
        // Runs only after the adapter is created, since the callback redraws through it.
        loadHistory();
        return view;
    }

    private void loadHistory() {
        LiveHelpWebService.getInstance(requireContext()).updateContext(requireContext());
        LiveHelpWebService.getInstance(requireContext()).getCallHistory(false, response -> {
            // A reply that arrives after the fragment is detached, or one without success 1, is
            // ignored, and the old rows remain.
            if (!isAdded() || response == null || response.optInt("success") != 1) {
                return;
            }
            JSONArray calls = response.optJSONArray("message");
            rows.clear();
            // Without a "message" array the list ends up empty, and the empty view shows the
            // no-recent-calls text.
            for (int i = 0; calls != null && i < calls.length(); i++) {
                JSONObject call = calls.optJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("name", call.optString("name"));
                row.put("number", call.optString("number"));
                row.put("date", call.optString("date"));
                row.put("duration", call.optString("duration"));
                // Detail joins the short-format date and the duration with two spaces. Date and
                // duration are also kept as separate fields for the tap listener.
                row.put("detail", DateUtils.getDateTimeInShortFormat(call.optString("date")) + "  " + call.optString("duration"));
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
