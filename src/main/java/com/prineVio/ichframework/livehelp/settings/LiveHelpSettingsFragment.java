/*
 * Shows and saves the user's call settings: video-call acceptance switches and three forwarding
 * numbers (home, cell and emergency), each with a switch that enables or disables its text field.
 * When the view is created, the widgets are bound, the video-call rows are chosen by whether this
 * is the doctor app, and the saved preferences are requested through LiveHelpWebService and
 * written into the widgets. Saving starts from the header text or from the options menu item. It
 * reads the widgets back into three JSON forwarding entries and sends them with the three video
 * flags, and the shared webServiceCallback field reports the result as a toast. The three boolean
 * fields hold the flags last loaded or last read for saving.
 */
package com.prineVio.ichframework.livehelp.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.LiveHelpWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHelpSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SwitchCompat mAcceptVideoCallSwitch;
    private SwitchCompat mEmergencySwitch;
    private SwitchCompat mCellPhoneSwitch;
    private SwitchCompat mHomePhoneSwitch;
    private TextView mEmergencyEditText;
    private TextView mCellPhoneEditText;
    private TextView mHomePhoneEditText;
    private Button mSaveBT;
    private TextView tv_ms_setting_save;
    private LinearLayout acceptVideoCallsTableRow;
    private TableRow acceptVideoCallsStaffTableRow;
    private SwitchCompat mAcceptVideoCallStaffSwitch;
    private SwitchCompat mAcceptVideoCallPatientSwitch;
    private TableRow acceptVideoCallsPatientTableRow;

    /**
     * Runs only on phones, where it clears the action bar title and writes the title into the
     * activity's backText view instead. mContext must be an AppCompatActivity or the cast fails.
     * On tablets the call does nothing.
     */
    public void setHeaderName(String title, Context mContext) {

        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) mContext).getSupportActionBar().setTitle(null);
            TextView backText = (TextView) getActivity().findViewById(R.id.backText);
            backText.setText(title);
        }
    }

    TextView tv_header_title;

    private RelativeLayout anim_toolbar;
    /**
     * These flags are overwritten both when preferences load and when settings are saved, so they
     * reflect whichever happened last.
     */
    private boolean acceptVideoCalls = false;
    private boolean acceptVideoCallsStaff = false;
    private boolean acceptVideoCallsPatient = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so container is ignored. setUpViews must run
        // before loadCallPreferences, because the load callback writes straight into the switches
        // and fields it binds.
        View view = View.inflate(getActivity(),
                R.layout.live_help_settings_fragment_layout, null);
        setUpViews(view);
        loadCallPreferences();
        return view;
    }

    private void loadCallPreferences() {
        // The singleton is pointed at the current activity before each request; the save path
        // repeats this for the same reason.
        LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());

        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // avoids updating views and opening a dialog with a null context.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    // optInt gives 0 when "success" is missing, so a reply without that key is
                    // treated as a failure and goes to the error dialog.
                    int success = response.optInt("success");

                    if (success == 1) {
                        try {
                            // getJSONObject throws if "message" is missing or not an object. The
                            // catch below then leaves every widget in its layout state. Missing
                            // boolean keys read as false through optBoolean.
                            JSONObject messageObject = response.getJSONObject("message");
                            acceptVideoCalls = messageObject.optBoolean("acceptVideoCalls");
                            acceptVideoCallsStaff = messageObject.optBoolean("acceptVideoCallsStaff");
                            acceptVideoCallsPatient = messageObject.optBoolean("acceptVideoCallsPatient");
                            // setChecked fires onCheckedChanged when the state actually changes.
                            // The general video switch has a listener, but onCheckedChanged
                            // ignores its id.
                            mAcceptVideoCallSwitch.setChecked(acceptVideoCalls);
                            mAcceptVideoCallStaffSwitch.setChecked(acceptVideoCallsStaff);
                            mAcceptVideoCallPatientSwitch.setChecked(acceptVideoCallsPatient);

                            // Entries are matched by description, ignoring case, and unknown
                            // descriptions are skipped. If a description repeats, the later entry
                            // wins. For example, [{"description":"cell
                            // phone","number":"555","active":false}] turns the cell switch off,
                            // sets its text to 555 and disables it, leaving home and emergency
                            // untouched.
                            JSONArray forwardNumbersArray = messageObject.optJSONArray("forwardNumbers");
                            if (forwardNumbersArray != null && forwardNumbersArray.length() > 0) {
                                for (int i = 0; i < forwardNumbersArray.length(); i++) {
                                    JSONObject jsonObject = forwardNumbersArray.getJSONObject(i);
                                    String description = jsonObject.optString("description");
                                    String number = jsonObject.optString("number");
                                    boolean active = jsonObject.optBoolean("active");
                                    if (description.equalsIgnoreCase("Home Phone")) {
                                        mHomePhoneSwitch.setChecked(active);
                                        mHomePhoneEditText.setText(number);
                                        // The explicit setEnabled is needed because setChecked
                                        // only calls the listener on a change. If the switch
                                        // already had the loaded state, nothing else would sync
                                        // the field.
                                        mHomePhoneEditText.setEnabled(active);
                                    } else if (description.equalsIgnoreCase("Cell Phone")) {
                                        mCellPhoneSwitch.setChecked(active);
                                        mCellPhoneEditText.setText(number);
                                        mCellPhoneEditText.setEnabled(active);
                                    } else if (description.equalsIgnoreCase("Emergency Phone")) {
                                        mEmergencySwitch.setChecked(active);
                                        mEmergencyEditText.setText(number);
                                        mEmergencyEditText.setEnabled(active);
                                    }
                                }
                            }  else {
                                // When there are no entries, all three fields are disabled but the
                                // switches keep their current state.
                                mHomePhoneEditText.setEnabled(false);
                                mCellPhoneEditText.setEnabled(false);
                                mEmergencyEditText.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    } else {
                        // On failure "message" is read as error text, while on success the same
                        // key holds an object.
                        String errorMsg = response.optString("message");
                        MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(),
                                "Error", errorMsg);
                    }

                } else {
                    MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(),
                            "Error",
                            "Error has occured while retrieving data from server. Please try again.");
                }
            }
        };

        LiveHelpWebService.getInstance(getActivity()).getCallPrefereces(true, webServiceCallback,
                UserPreference.getUserData(getActivity()).getSessionToken());
    }

    // Setup UI
    private void setUpViews(View view) {
        tv_header_title = (TextView) view.findViewById(R.id.tv_header_title);
        tv_ms_setting_save = (TextView) view.findViewById(R.id.tv_ms_setting_save);
        anim_toolbar = (RelativeLayout) view.findViewById(R.id.anim_toolbar);
        // Tablets show the embedded toolbar with its save text. Phones hide that toolbar and ask
        // for an options menu, so saving goes through the menu item there.
        if (Utils.isTablet(getActivity())) {
            anim_toolbar.setVisibility(View.VISIBLE);

        } else {
            anim_toolbar.setVisibility(View.GONE);
            setHasOptionsMenu(true);
        }
        tv_ms_setting_save.setVisibility(View.VISIBLE);
        tv_header_title.setText(getResources().getString(R.string.call));
        mAcceptVideoCallSwitch = (SwitchCompat) view
                .findViewById(R.id.accetp_video_calls);
        mAcceptVideoCallStaffSwitch = (SwitchCompat) view
                .findViewById(R.id.accetp_video_calls_staff);
        mAcceptVideoCallPatientSwitch = (SwitchCompat) view
                .findViewById(R.id.accetp_video_calls_patient);
        mEmergencySwitch = (SwitchCompat) view
                .findViewById(R.id.emergency_switch);
        mEmergencyEditText = (TextView) view
                .findViewById(R.id.emergency_edittext);
        mCellPhoneSwitch = (SwitchCompat) view
                .findViewById(R.id.cell_phone_switch);
        mHomePhoneSwitch = (SwitchCompat) view
                .findViewById(R.id.home_phone_switch);
        mHomePhoneEditText = (TextView) view
                .findViewById(R.id.home_phone_edittext);
        mSaveBT = (Button) view
                .findViewById(R.id.save_video_settings_button);
        // The layout's save button is hidden, and the colour set below only shows if it is made
        // visible again.
        mSaveBT.setVisibility(View.GONE);
        tv_ms_setting_save.setOnClickListener(this);
        if (AppSharedPref.isDoctorApp(getActivity())) {
            mSaveBT.setBackgroundColor(getActivity().getResources().getColor(R.color.doctor_livehelp_save_bg));
        } else {
            mSaveBT.setBackgroundColor(getActivity().getResources().getColor(R.color.app_color));
        }
        mCellPhoneEditText = (TextView) view
                .findViewById(R.id.cell_phone_edittext);
        acceptVideoCallsTableRow = (LinearLayout) view.findViewById(R.id.acceptVideoCallsTableRow);
        acceptVideoCallsStaffTableRow = (TableRow) view.findViewById(R.id.acceptVideoCallsStaffTableRow);
        acceptVideoCallsPatientTableRow = (TableRow) view.findViewById(R.id.acceptVideoCallsPatientTableRow);

        // The staff and patient switches get no listener; their state is only read when saving.
        mAcceptVideoCallSwitch.setOnCheckedChangeListener(this);
        mEmergencySwitch.setOnCheckedChangeListener(this);
        mCellPhoneSwitch.setOnCheckedChangeListener(this);
        mHomePhoneSwitch.setOnCheckedChangeListener(this);


        // The doctor app shows the separate staff and patient rows in place of the single
        // video-call row; other apps show only that row.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            acceptVideoCallsTableRow.setVisibility(View.GONE);
            acceptVideoCallsStaffTableRow.setVisibility(View.VISIBLE);
            acceptVideoCallsPatientTableRow.setVisibility(View.VISIBLE);
        } else {
            acceptVideoCallsTableRow.setVisibility(View.VISIBLE);
            acceptVideoCallsStaffTableRow.setVisibility(View.GONE);
            acceptVideoCallsPatientTableRow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the header save text is given this listener, so other views never reach this check.
        if (id == tv_ms_setting_save.getId()) {
            saveSettings();
        }


    }

    private void saveSettings() {
        // Values come from the widgets' current state, not from what was last loaded.
        acceptVideoCalls = mAcceptVideoCallSwitch.isChecked();
        // The doctor app always accepts video calls
        if (AppSharedPref.isDoctorApp(getActivity())) {
            acceptVideoCalls = true;
        }
        acceptVideoCallsStaff = mAcceptVideoCallStaffSwitch.isChecked();
        acceptVideoCallsPatient = mAcceptVideoCallPatientSwitch.isChecked();

        // Numbers are trimmed. Each is sent with its switch state even when it is empty or
        // inactive.
        String homePhone = mHomePhoneEditText.getText().toString().trim();
        boolean isHomePhoneActive = mHomePhoneSwitch.isChecked();
        String cellPhone = mCellPhoneEditText.getText().toString().trim();
        boolean isCellPhoneActive = mCellPhoneSwitch.isChecked();
        String emergencyPhone = mEmergencyEditText.getText().toString().trim();
        boolean isEmergencyActive = mEmergencySwitch.isChecked();

        // Clears any error markers left on the three fields before the request is built.
        mHomePhoneEditText.setError(null);
        mCellPhoneEditText.setError(null);
        mEmergencyEditText.setError(null);

        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();

        // The array always holds home, cell and emergency in that order, using the same
        // description strings the load callback matches. For example, cell "555" switched on
        // becomes {"description":"Cell Phone","number":"555","active":true}, which reloads into
        // the cell row.
        JSONArray forwardNumbers = new JSONArray();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("description", "Home Phone");
            jsonObject1.put("number", homePhone);
            jsonObject1.put("active", isHomePhoneActive);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("description", "Cell Phone");
            jsonObject2.put("number", cellPhone);
            jsonObject2.put("active", isCellPhoneActive);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("description", "Emergency Phone");
            jsonObject3.put("number", emergencyPhone);
            jsonObject3.put("active", isEmergencyActive);

            forwardNumbers.put(jsonObject1);
            forwardNumbers.put(jsonObject2);
            forwardNumbers.put(jsonObject3);
        } catch (Exception e) {
            // If building an entry throws, the array may be partial and is still sent as is.
            e.printStackTrace();
        }
        String forwardNumbersStr = forwardNumbers.toString();

        LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
        LiveHelpWebService.getInstance(getActivity())
                .saveLiveHelpSettings(true, webServiceCallback,
                        sessionToken, acceptVideoCalls, acceptVideoCallsStaff, acceptVideoCallsPatient, forwardNumbersStr);
    }

    /**
     * Shared callback for the save request. It toasts the saved-string resource on success or the
     * server's message otherwise. A null reply or a detached fragment is ignored without feedback.
     */
    WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && getActivity() != null) {
                int success = response.optInt("success");
                if (success == 1) {
                    Toast.makeText(
                            getActivity(),
                            getActivity().getString(R.string.call_forward_saved),
                            Toast.LENGTH_LONG).show();
                } else {
                    String message = response.optString("message");
                    Toast.makeText(getActivity(),
                            message, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each forwarding switch to its own field so the field is editable only while the
        // switch is on. This runs both on user taps and on the programmatic setChecked calls made
        // while loading.
        int id = buttonView.getId();
        if (id == mEmergencySwitch.getId()) {
            mEmergencyEditText.setEnabled(isChecked);
        } else if (id == mCellPhoneSwitch.getId()) {
            mCellPhoneEditText.setEnabled(isChecked);
        } else if (id == mHomePhoneSwitch.getId()) {
            mHomePhoneEditText.setEnabled(isChecked);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        // Restyles the first item of save_menu with Utils.applyFontToMenuItem, passing -1 through
        // as given.
        MenuItem mi = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), mi, -1);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both save entry points call saveSettings. The base class result is returned even when
        // the item was handled here.
        if (item.getItemId() == R.id.menu_save) {
            saveSettings();
        }
        return super.onOptionsItemSelected(item);

    }

}
