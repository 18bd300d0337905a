/*
 * Shows the notification passed in the arguments with a switch per channel and writes the choice
 * back to the server. onCreateView reads the notification and sets each switch from its has flag
 * and current value. save copies all four switches into that same model, turns it into JSON with
 * Gson and sends it in a one-element array. onSaved reports the outcome in a toast.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.network.DoctorProfileWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification's settings (argument "key_notification"): a switch for each channel it has
 * (SMS, e-mail, push, in the app), saved on the server.
 */
public class MsSettingsDetailsFragment extends Fragment {

    private MsNotificationModel notification;
    private CompoundButton sms;
    private CompoundButton email;
    private CompoundButton push;
    private CompoundButton inApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_settings_details, container, false);
        // requireArguments throws IllegalStateException when the fragment has no arguments; the
        // notification must be under this key.
        notification = (MsNotificationModel) requireArguments().getSerializable("key_notification");
        ((TextView) view.findViewById(R.id.title)).setText(notification.getTitle());
        sms = channel(view, R.id.notification_sms, notification.isHasSMS(), notification.isSms());
        email = channel(view, R.id.notification_email, notification.isHasEmail(), notification.isEmail());
        push = channel(view, R.id.notification_push, notification.isHasPush(), notification.isPush());
        inApp = channel(view, R.id.notification_in_app, notification.isHasInApp(), notification.isInApp());
        view.findViewById(R.id.saveChanges).setOnClickListener(v -> save());
        return view;
    }

    /** The channel's switch, shown only when the notification has the channel. */
    private static CompoundButton channel(View view, int id, boolean has, boolean on) {
        CompoundButton toggle = view.findViewById(id);
        toggle.setVisibility(has ? View.VISIBLE : View.GONE);
        // Hidden switches still take the model's value, so save writes back the unchanged value
        // for channels the notification lacks.
        toggle.setChecked(on);
        return toggle;
    }

    private void save() {
        // The model is changed before the request, so it holds the switch values whether or not
        // the server accepts them.
        notification.setSms(sms.isChecked());
        notification.setEmail(email.isChecked());
        notification.setPush(push.isChecked());
        notification.setInApp(inApp.isChecked());
        JSONArray notifications = new JSONArray();
        try {
            // Gson gives the model's fields as a JSON string, parsed back into a JSONObject for
            // the array the settings call takes.
            notifications.put(new JSONObject(new Gson().toJson(notification)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        DoctorProfileWebService.destroy();
        DoctorProfileWebService.getInstance(getActivity()).putNotificationSettings(true, this::onSaved, notifications);
    }

    private void onSaved(JSONObject response) {
        // The answer can come after the fragment is detached, when getActivity would be null for
        // the toast.
        if (!isAdded()) {
            return;
        }
        boolean saved = response != null && response.optInt(Constants.SUCCESS_KEY) == 1;
        Toast.makeText(getActivity(), saved ? R.string.updated : R.string.not_updated, Toast.LENGTH_SHORT).show();
    }
}
