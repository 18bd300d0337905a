/*
 * Dialog that shows a grid of lookup items, for race or language, lets the user pick items and
 * saves the choice. newInstance stores a copy of the list, the listener, the tag and an optional
 * save listener in static fields, which onCreateView and the Save handler then read. On Save, the
 * chosen items go to the LanguageInterface as a comma-joined string and as a key-to-name map. In
 * the doctor app only, the chosen names are also sent to the race or language route that the tag
 * selects.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.adapter.ProfileEditAdapter;
import com.prineVio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProfileEditDialogFragment extends DialogFragment {
    /**
     * These statics carry newInstance arguments to the instance; a later newInstance overwrites
     * them for any dialog still open, and they are not restored after process recreation, where
     * the dialog closes.
     */
    static List<LookupModel> chronicList;
    /**
     * The tag is passed back to the listener unchanged. In the doctor-app save, 1 selects race and
     * 2 selects language; any other value sends no request.
     */
    static LanguageInterface myListener;
    static int myTag;
    static String mPrimaryDiseases;
    GridView gridView;
    ProfileEditAdapter mAdapter = null;
    TextView headerText;
    /**
     * ctx is set from getActivity in getUiControls and, being static, keeps that activity after
     * the dialog is gone.
     */
    static Context ctx;
    Button cancelButton, saveButton;
    static SaveClickListener saveClickListener;

    /**
     * The list object is new, but its LookupModel items are the caller's own. This overload does
     * not touch saveClickListener, so one set by an earlier call stays in place.
     */
    public static ProfileEditDialogFragment newInstance(List<LookupModel> list, LanguageInterface listener, int tag) {
        chronicList = new ArrayList<>(list);
        myListener = listener;
        myTag = tag;
        return new ProfileEditDialogFragment();
    }

    /**
     * Like the first overload, but it also stores the listener that Save notifies first.
     */
    public static ProfileEditDialogFragment newInstance(List<LookupModel> list, LanguageInterface listener, int tag, SaveClickListener listener1) {
        chronicList = new ArrayList<>(list);
        myListener = listener;
        myTag = tag;
        saveClickListener = listener1;
        return new ProfileEditDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated in a new process, the dialog has neither list nor listener: it closes.
        if (chronicList == null || myListener == null) {
            dismiss();
            return null;
        }
        // The layout is inflated without a parent; the dialog supplies the window.
        View rootView = inflater.inflate(R.layout.mp_language_popup_view, null);
        getUiControls(rootView);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        gridView = (GridView) view.findViewById(R.id.gridview);
        headerText = (TextView) view.findViewById(R.id.headerText);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        saveButton = (Button) view.findViewById(R.id.saveButton);


        mAdapter = new ProfileEditAdapter(ctx, chronicList);
        gridView.setAdapter(mAdapter);
        // Cancel dismisses the dialog. The Save handler below never calls dismiss.
        cancelButton.setOnClickListener(v -> dismiss());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save listener runs before the selection is read and before the
                // LanguageInterface callbacks.
                if (saveClickListener != null) {
                    saveClickListener.saveButtonClick();
                }
                // The static list now holds the adapter's modified list, which getList returns
                // until the next newInstance.
                chronicList = mAdapter.getModifiedList();
                // The map is keyed by JSON key, so two selected items with the same key keep only
                // the later name.
                Map jsonArrayLanguageRace = new HashMap<>();
                String language = "";
                for (int i = 0; i < chronicList.size(); i++) {
                    if (chronicList.get(i).isSelected() == true) {
                        jsonArrayLanguageRace.put(chronicList.get(i).getJsonKey(), chronicList.get(i).getName());
                        // For example, selected "A" then "B" give "A,B". With nothing selected,
                        // the string is "" and the map is empty.
                        if (language.length() == 0) {
                            language = chronicList.get(i).getName();
                        } else {
                            language = language + "," + chronicList.get(i).getName();
                        }
                    }
                }
                // Both listener calls happen in every app; only the doctor app goes on to send a
                // request.
                myListener.getDiseaseString(language, myTag);
                myListener.getDiseaseJSONArray(jsonArrayLanguageRace, myTag);
                String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
                MyProfileWebService.destroy();
                HashMap<String, Object> param = new HashMap<>();


                boolean hasError = false;
                String route = null;
                // The route is filled in with AppSharedPref.getDoctorPatient. The names come from
                // HashMap.values(), so their order need not follow the grid order.
                if (AppSharedPref.isDoctorApp(getActivity())) {
                    if (myTag == 1) {
                        route = String.format(getResources().getString(R.string.ms_race_edit_route), AppSharedPref.getDoctorPatient(getActivity()));
                        param.put("race", new ArrayList<String>(jsonArrayLanguageRace.values()));
                    } else if (myTag == 2) {
                        route = String.format(getResources().getString(R.string.ms_language_edit_route), AppSharedPref.getDoctorPatient(getActivity()));
                        param.put("language", new ArrayList<String>(jsonArrayLanguageRace.values()));
                    } else {
                        // For any other tag, hasError skips the request and the listener has
                        // already been called.
                        hasError = true;
                    }
                    if (!hasError) {
                        MyProfileWebService.destroy();
                        MyProfileWebService.getInstance(getActivity()).putData(true, saveCallback, sessionToken, getActivity(), route, param);
                    }
                }
            }
        });


    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {
                int success = response.optInt("success");
            }


        }
    };

    /**
     * This returns the shared static list, not a per-instance copy.
     */
    public List<LookupModel> getList() {
        return chronicList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * It is called at the very start of a Save click.
     */
    public interface SaveClickListener {
        public void saveButtonClick();
    }
}
