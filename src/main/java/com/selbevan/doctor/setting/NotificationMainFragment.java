package com.selbevan.doctor.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.prineVio.ichframework.network.DoctorProfileWebService;
import com.selbevan.doctor.setting.model.NotificationResponse;
import com.selbevan.doctor.setting.model.Notifications;
import com.selbevan.hcp.connect.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The provider's notifications, from the server; a tapped one opens its channels through the
 * notification click listener.
 */
public class NotificationMainFragment extends MsSettingsFragment {

    private final ArrayList<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private JSONObject settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doc_setting_notifications, container, false);
        ListView list = view.findViewById(R.id.list);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.setting_list_item, R.id.titletv, titles);
        list.setAdapter(adapter);
        // A tap reloads before opening. The position indexes titles, which follow the order of the
        // answer's notifications array that open reads.
        list.setOnItemClickListener((parent, row, position, id) -> load(position));
        // -1 only lists; no notification is opened.
        load(-1);
        return view;
    }

    /**
     * Reads the settings and lists them; with a position, then opens that notification, so its
     * channels show as the server holds them now (saved changes included).
     */
    private void load(int position) {
        DoctorProfileWebService.destroy();
        DoctorProfileWebService.getInstance(getActivity()).getNotificationSettings(false, response -> {
            // A failed or late read opens nothing, even after a tap.
            if (onSettings(response) && position >= 0) {
                open(position);
            }
        });
    }

    /** Lists the answer's notifications; false when it could not be read. */
    private boolean onSettings(JSONObject response) {
        // The answer can arrive after the fragment is detached, when there is no activity for the
        // toast.
        if (!isAdded()) {
            return false;
        }
        if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1) {
            Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The raw answer is kept so open can parse one notification and the whole answer into the
        // listener's types.
        settings = response.optJSONObject(Constants.MESSAGE_KEY);
        NotificationResponse notifications = new Gson().fromJson(response.toString(), NotificationResponse.class);
        // Cleared before the refill so repeated loads do not duplicate rows.
        titles.clear();
        for (Notifications notification : notifications.getMessage().getNotifications()) {
            titles.add(notification.getTitle());
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    /** Hands the tapped notification, with the whole answer, to the listener. */
    private void open(int position) {
        // With no listener set, a tap only reloads the list.
        if (notificationClickListener == null) {
            return;
        }
        Gson gson = new Gson();
        MsNotificationModel notification = gson.fromJson(
                settings.optJSONArray("notifications").optJSONObject(position).toString(), MsNotificationModel.class);
        notificationClickListener.onNotificationClick(notification, gson.fromJson(settings.toString(), MsNotificationResponse.class));
    }
}
