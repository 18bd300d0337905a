/*
 * Fetches the contact list from LiveHelpWebService, turns each entry into a row map of name,
 * detail and number, and shows the rows through a CallListAdapter that holds the same list. The
 * list is filled in the request's callback, after which the adapter is told to redraw. Row taps go
 * to an optional listener with that row's name and number.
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
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.livehelp.utils.LiveHelpUtil;
import com.prineVio.ichframework.network.LiveHelpWebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-help contacts of the signed-in user, from the server; each can be called by voice or
 * video, and a tap on a row is told to the listener.
 */
public class ContactListFragment extends Fragment {

    private static final String TAG = "ContactListFragment";

    /** Told of a tap on a contact. */
    public interface OnContactItemClickListner {
        void onContactItemClicked(String name, String number);
    }

    private OnContactItemClickListner listener;
    /**
     * The adapter shares this list by reference, so clearing and refilling it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private CallListAdapter adapter;

    public void setOnContactItemClickListner(OnContactItemClickListner listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        ListView listView = view.findViewById(R.id.live_help_list);
        TextView emptyView = view.findViewById(R.id.live_help_list_empty);
        emptyView.setText(R.string.livehelp_no_contacts);
        listView.setEmptyView(emptyView);
        adapter = new CallListAdapter(requireContext(), rows);
        listView.setAdapter(adapter);
        // The position indexes rows directly, so a tap reports the same entry the row displays.
        // With no listener set, a tap does nothing beyond the row's own call buttons.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (listener != null) {
                listener.onContactItemClicked(rows.get(position).get("name"), rows.get(position).get("number"));
            }
        });
        // Runs only after the adapter exists, because the callback calls notifyDataSetChanged on
        // it.
        loadContacts();
        return view;
    }

    /**
     * Fetches the contacts again and shows them.
     */
    public void loadContacts() {
        LiveHelpWebService.getInstance(requireContext()).updateContext(requireContext());
        LiveHelpWebService.getInstance(requireContext()).getContacts(false, response -> {
            // Replies that arrive after the fragment has left its activity, and failed replies,
            // are dropped, so the rows shown before stay as they are.
            if (!isAdded() || response == null || response.optInt("success") != 1) {
                return;
            }
            JSONArray contacts = response.optJSONArray("message");
            rows.clear();
            // A missing "message" array leaves the list empty. optString gives an empty string for
            // an absent field, so an entry with no "fullName" shows a blank name.
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                JSONObject contact = contacts.optJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("name", contact.optString("fullName"));
                row.put("detail", LiveHelpUtil.getUserNameFromAOR(contact.optString("aor")));
                row.put("number", contact.optString("aor"));
                rows.add(row);
            }
            LogUtils.LOGD(TAG, rows.size() + " contacts");
            adapter.notifyDataSetChanged();
        });
    }
}
