/*
 * Loads, shows and saves a doctor's alert-severity threshold and unit of measurement. onCreateView
 * builds the controls, shows the progress layout and requests the current settings.
 * docPreferenceCallback parses the reply with Gson, and bindUI selects the matching spinner entry
 * and highlights one unit button. The spinner and the two unit buttons write strServerity and
 * strUnit. Both save paths send those values with putPreferenceSettings and store the unit
 * locally: the header text on tablets and the menu item on phones. isDestroy is cleared before
 * each request and set in onDestroyView, so a reply that arrives after the view is gone is
 * ignored.
 */
package com.selbevan.doctor.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.setting.model.PreferencePojo;
import com.selbevan.doctor.setting.model.PreferencesModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencSettingFragment extends Fragment {

    RelativeLayout anim_toolbar;
    TextView tv_header_title;
    TextView tv_ms_setting_save;
    Button btnSave;
    /**
     * Parallel to listSeverityBackend: the label at index i stands for the server code at the same
     * index, and bindUI relies on that pairing.
     */
    ArrayList<String> listSeverity;
    ArrayList<String> listSeverityBackend;
    SwitchCompat reminderSwitch, snoozeSwitch, emailSwitch, caregiverSwitch;
    Spinner spnSeverity;
    LinearLayout layoutSeverity;
    Button btnMetric;
    Button btnStandard;

    private MenuItem menuItem;

    /**
     * Current selections sent on save, filled either by bindUI from the server reply or by the
     * spinner and unit buttons; before either happens they are null.
     */
    String strUnit, strServerity;

    LinearLayout progressBarLayout = null;
    /**
     * Guards both callbacks: true after onDestroyView, reset to false just before each request is
     * made.
     */
    public boolean isDestroy = false;

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.preferences), getActivity());
    }

    /**
     * Runs only on phones, where it clears the action bar title and writes the title into the
     * activity's backText view. This casts the context to AppCompatActivity and needs a host whose
     * layout has backText, as SettingContainerActivity's toolbar does.
     */
    public void setHeaderName(String title, Context context) {
        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            TextView tvTitle = (TextView) getActivity().findViewById(R.id.backText);
            tvTitle.setText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doc_setting_preferences, container,
                false);
        // Both lists must exist before getControls, which fills them.
        listSeverity = new ArrayList<>();
        listSeverityBackend = new ArrayList<>();
        getControls(view);

        setProgressBarLayout(view);
        // Stays visible until docPreferenceCallback hides it.
        progressBarLayout.setVisibility(View.VISIBLE);
        isDestroy = false;
        DoctorProfileWebService.getInstance(getActivity()).getPreferenceSettings(false, docPreferenceCallback, UserPreference.getUserData(getActivity()).getSessionToken());
        return view;
    }

    public void setProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }

    private void getControls(View view) {

        tv_header_title = (TextView) view.findViewById(R.id.tv_header_title1);
        tv_ms_setting_save = (TextView) view.findViewById(R.id.tv_ms_setting_save1);
        anim_toolbar = (RelativeLayout) view.findViewById(R.id.anim_toolbar1);

        // Tablets show the in-layout toolbar with its save text; phones hide it and register an
        // options menu so saving goes through onOptionsItemSelected instead.
        if (Utils.isTablet(getActivity())) {
            anim_toolbar.setVisibility(View.VISIBLE);
        } else {
            anim_toolbar.setVisibility(View.GONE);
            setHasOptionsMenu(true);
        }
        tv_ms_setting_save.setVisibility(View.VISIBLE);
        tv_header_title.setText(getResources().getString(R.string.preferences));

        LinearLayout title = (LinearLayout) view.findViewById(R.id.title);
        if (Utils.isTablet(getActivity())) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        listSeverity.add("All");
        listSeverity.add("Severity 2 and higher");

        listSeverity.add("Severity 3 and higher");
        listSeverity.add("None");

        // Server codes in the same order as the labels, so "Severity 2 and higher" maps to "2" and
        // "None" maps to "0".
        listSeverityBackend.add("All");
        listSeverityBackend.add("2");

        listSeverityBackend.add("3");
        listSeverityBackend.add("0");

        layoutSeverity = (LinearLayout) view.findViewById(R.id.layoutSeverity);

        btnMetric = (Button) view.findViewById(R.id.btnMetric);
        btnStandard = (Button) view.findViewById(R.id.btnStandard);

        btnMetricClickListner(btnMetric);
        btnStandardClickListner(btnStandard);

        spnSeverity = (Spinner) view.findViewById(R.id.spnServerity);


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listSeverity);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSeverity.setAdapter(dataAdapter);

        spnSeverity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // Maps the chosen position to its server code; for example position 2, "Severity 3
                // and higher", gives "3". Position 0 writes lowercase "all" while
                // listSeverityBackend holds "All"; bindUI compares case-insensitively, so both
                // spellings match.
                if (position == 0) {
                    strServerity = "all";
                } else if (position == 1) {
                    strServerity = "2";
                } else if (position == 2) {
                    strServerity = "3";
                }else if (position == 3) {
                    strServerity = "0";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnSave = (Button) view.findViewById(R.id.saveChanges);

        saveChangeClickListner(tv_ms_setting_save);

    }

    /**
     * Sends the current severity and unit to the server. The unit is written to shared preferences
     * before the request, so the local value changes even if the server later reports failure.
     */
    void saveChangeClickListner(final TextView textview) {
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HashMap<String, String> doctorDetails = new HashMap<>();
                doctorDetails.put("severity", strServerity);
                doctorDetails.put("unit", strUnit);
                AppSharedPref.setUnitMeasurement(getActivity(), strUnit);

                // Cleared again so docPutPreferenceCallback is not skipped.
                isDestroy = false;
                progressBarLayout.setVisibility(View.VISIBLE);
                DoctorProfileWebService.getInstance(getActivity()).
                        putPreferenceSettings(false,
                                docPutPreferenceCallback,
                                doctorDetails,
                                UserPreference.getUserData(getActivity()).getSessionToken());

            }
        });
    }

    /**
     * Changes only the highlight and the pending strUnit; nothing is sent until save.
     */
    void btnMetricClickListner(Button button1) {
        button1.setOnClickListener(v -> {

            btnMetric.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
            btnStandard.setBackgroundColor(getResources().getColor(R.color.gender_gray));
            strUnit = "metric";

        });
    }

    void btnStandardClickListner(Button button2) {
        button2.setOnClickListener(v -> {

            btnStandard.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
            btnMetric.setBackgroundColor(getResources().getColor(R.color.gender_gray));
            strUnit = "standard";

        });
    }

    WebServiceV2.WebServiceCallback docPreferenceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isDestroy) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (jsonObject != null) {
                    try {
                        // A reply without "success" throws JSONException, which is printed; the
                        // progress layout has already been hidden.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            PreferencePojo preferencePojo = new PreferencePojo();
                            Gson gson = new Gson();
                            // The whole reply is mapped onto PreferencePojo, whose message holds
                            // the PreferencesModel passed to bindUI.
                            preferencePojo = gson.fromJson(jsonObject.toString(), PreferencePojo.class);

                            bindUI(preferencePojo.getMessage());

                        } else {

                            Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Finds the first backend code equal to the server severity, ignoring case. For example, "3"
     * matches index 2 and selects "Severity 3 and higher". If no code matches, the spinner
     * selection and strServerity keep their previous values.
     */
    void bindUI(PreferencesModel preferencesModel) {

        for (int i = 0; i < listSeverity.size(); i++) {
            if (listSeverityBackend.get(i).equalsIgnoreCase(preferencesModel.getSeverity())) {
                spnSeverity.setSelection(i);
                strServerity = preferencesModel.getSeverity();
                break;
            }
        }
        // Only "metric", in any case, highlights the metric button. Every other unit string shows
        // standard, but strUnit still keeps the exact server string.
        if (preferencesModel.getUnit().equalsIgnoreCase("metric")) {
            btnMetric.setBackgroundColor(getActivity().getResources().getColor(R.color.doctor_app_color));
            btnStandard.setBackgroundColor(getActivity().getResources().getColor(R.color.gender_gray));
            strUnit = preferencesModel.getUnit();
        } else {
            btnStandard.setBackgroundColor(getActivity().getResources().getColor(R.color.doctor_app_color));
            btnMetric.setBackgroundColor(getActivity().getResources().getColor(R.color.gender_gray));
            strUnit = preferencesModel.getUnit();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menuItem = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        // Takes the first item of save_menu and styles it in white.
        MenuItem menuItemL = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), menuItemL, Color.WHITE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same request as the tablet save text, for phones where the options menu replaces the
        // hidden toolbar.
        if (item.getItemId() == R.id.menu_save) {
            HashMap<String, String> doctorDetails = new HashMap<>();
            doctorDetails.put("severity", strServerity);
            doctorDetails.put("unit", strUnit);
            AppSharedPref.setUnitMeasurement(getActivity(), strUnit);

            isDestroy = false;
            progressBarLayout.setVisibility(View.VISIBLE);
            DoctorProfileWebService.getInstance(getActivity()).
                    putPreferenceSettings(false,
                            docPutPreferenceCallback,
                            doctorDetails,
                            UserPreference.getUserData(getActivity()).getSessionToken());

        }
        // The call is passed on to the superclass even after the save item is handled.
        return super.onOptionsItemSelected(item);
    }

    WebServiceV2.WebServiceCallback docPutPreferenceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isDestroy) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (jsonObject != null) {
                    try {
                        int success = jsonObject.getInt("success");
                        // A success value of 1 shows the updated message and any other value shows
                        // not updated; exceptions thrown while reading the reply are caught
                        // without a message.
                        if (success == 1) {
                            jsonObject.getString("message");
                            Toast.makeText(getActivity(), R.string.updated, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.not_updated, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
