/*
 * Lists the support contacts the server returns and lets the user reach one. onCreateView builds
 * the list, puts a loading text in its empty view and starts the request. showContacts turns the
 * answer into rows and sets a two-line adapter. A tap hands the matching row to contact, which
 * opens a dialer or a mail app.
 */
package com.prineVio.ichframework.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.ShellWebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The support module (drawer tag 130): whom the user can ask for help, with their phone, e-mail
 * and hours; a tap dials the contact's phone, or writes to the e-mail when there is no phone.
 */
public class SupportMenuFragment extends ModuleContainer {

    private static final String TAG = "SupportMenuFragment";

    private TextView emptyText;
    private ListView contactList;
    /**
     * Each row maps title, phone, email and details; the adapter and the click handler read this
     * same list, so a tapped position is its row's index.
     */
    private final ArrayList<Map<String, String>> rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_menu_fragment, container, false);
        contactList = view.findViewById(R.id.lvSupportContacts);
        emptyText = view.findViewById(R.id.tvSupportEmpty);
        // While no adapter is set or rows is empty, the list shows emptyText instead; its text
        // moves from loading to an error or the no-contacts note.
        contactList.setEmptyView(emptyText);
        contactList.setOnItemClickListener((parent, row, position, id) -> contact(rows.get(position)));
        emptyText.setText(R.string.network_loading);
        ShellWebService.destroy();
        ShellWebService.getInstance(requireContext()).getSupportContacts(false, this::showContacts);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getModuleTitle(ctx, "support");
        if (Utils.isTablet(ctx)) {
            initHeader(R.drawable.draw_icon_support, title, this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_support, title, ContextCompat.getColor(ctx, R.color.app_color));
        }
    }

    private void showContacts(JSONObject response) {
        // The answer can arrive after the fragment has left its activity; getString and the
        // adapter need a context, so the answer is dropped then.
        if (getContext() == null) {
            return;
        }
        // Cleared first so a second answer replaces the old rows instead of adding to them.
        rows.clear();
        try {
            // Success must be exactly 1; a missing success key throws a JSONException, which is
            // caught below and ends with the no-contacts text.
            if (response == null || response.getInt(Constants.SUCCESS_KEY) != 1) {
                emptyText.setText(response == null ? getString(R.string.error_retrieving_data_try_again_)
                        : response.optString(Constants.MESSAGE_KEY));
                return;
            }
            JSONArray contacts = response.getJSONArray(Constants.MESSAGE_KEY);
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("title", contact.optString("title"));
                row.put("phone", contact.optString("phone"));
                row.put("email", contact.optString("email"));
                ArrayList<String> details = new ArrayList<>();
                // Only non-empty fields are joined: a contact with phone "555" and hours "9-5" but
                // no email shows "555 · 9-5".
                for (String field : new String[]{"phone", "email", "hours"}) {
                    if (!contact.optString(field).isEmpty()) {
                        details.add(contact.optString(field));
                    }
                }
                row.put("details", TextUtils.join(" · ", details));
                rows.add(row);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showContacts() " + e.getMessage());
        }
        // Reached on success and after a parse error; with no rows, this is the text the list
        // shows.
        emptyText.setText(R.string.support_no_contacts);
        contactList.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "details"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void contact(Map<String, String> row) {
        // optString stored "" rather than null for a missing phone, so isEmpty cannot hit null; a
        // contact with neither phone nor email opens mailto: with no address.
        Intent intent = row.get("phone").isEmpty()
                ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + row.get("email")))
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.get("phone")));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.LOGE(TAG, "contact() " + e.getMessage());
        }
    }
}
