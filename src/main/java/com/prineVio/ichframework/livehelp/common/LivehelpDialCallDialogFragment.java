/*
 * Builds a dialog from the contact argument, showing its "fullName" and offering a voice or video
 * call to its "aor" value. Either call button, or cancel, closes the dialog.
 */
package com.prineVio.ichframework.livehelp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.restcomm.RestcommUtils;

/**
 * Asks how to call a person (argument "livehelp_contact", a CommunityUser): by voice or video.
 */
public class LivehelpDialCallDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when the dialog has no arguments, and a missing contact makes
        // toJsonTree yield JSON null, on which getAsJsonObject throws.
        View view = inflater.inflate(R.layout.live_help_dial_call_dialog, container, false);
        // The contact is read through its JSON form, the names the server gives it.
        JsonObject contact = new Gson().toJsonTree(requireArguments().getSerializable("livehelp_contact")).getAsJsonObject();
        // Either field may come back null. Both are read once here, so the buttons always call
        // with the values captured when the view was created.
        String name = text(contact, "fullName");
        String aor = text(contact, "aor");
        ((TextView) view.findViewById(R.id.dial_call_name)).setText(name);
        view.findViewById(R.id.dial_call_voice).setOnClickListener(v -> call(aor, name, false));
        view.findViewById(R.id.dial_call_video).setOnClickListener(v -> call(aor, name, true));
        view.findViewById(R.id.dial_call_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Hands the call to RestcommUtils with the hosting activity, then closes the dialog;
     * requireActivity throws if the dialog is no longer attached.
     */
    private void call(String aor, String name, boolean isVideo) {
        RestcommUtils.makeCall(aor, name, isVideo, requireActivity());
        dismiss();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        // A missing field and an explicit JSON null both give null instead of throwing, while a
        // string or number gives its text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
