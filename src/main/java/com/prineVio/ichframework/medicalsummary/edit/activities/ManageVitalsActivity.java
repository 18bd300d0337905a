/*
 * Turns the VitalsDataModel list passed in the intent into LookupModel entries for a check box
 * grid. On save it sends the keys of the ticked entries to the patient's vital route. The grid's
 * adapter edits those same LookupModel objects, so save reads the user's ticks straight from the
 * vitals field.
 */
package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.adapter.ProfileEditAdapter;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.prineVio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Which vitals the patient records: the vitals ("vitalGetResponse") to tick, saved on the
 * server; the screen closes with RESULT_OK once saved.
 */
public class ManageVitalsActivity extends BaseToolBarActivity {

    private final List<LookupModel> vitals = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.vitals));
        // Each vital becomes one entry: its vital code as the JSON key, its name as the label and
        // its active flag as the initial tick.
        for (VitalsDataModel vital : (List<VitalsDataModel>) getIntent().getSerializableExtra("vitalGetResponse")) {
            LookupModel model = new LookupModel();
            model.setJsonKey(vital.getVital());
            model.setName(vital.getName());
            model.setIsSelected(vital.isActive());
            vitals.add(model);
        }
        ViewGroup container = findViewById(R.id.fl_base_toolbar_container);
        // Inflated with attachToRoot true, so the editing view goes straight into the toolbar
        // activity's container. The returned view is that container, and gridview and saveChanges
        // are looked up inside it.
        View view = getLayoutInflater().inflate(R.layout.ms_programs_edit_view, container, true);
        ((GridView) view.findViewById(R.id.gridview)).setAdapter(new ProfileEditAdapter(this, vitals));
        view.findViewById(R.id.saveChanges).setOnClickListener(v -> save());
    }

    private void save() {
        // Only ticked vitals are sent. For example, three vitals with the first and third ticked
        // give a "vitals" list of those two keys, and the unticked one is left out.
        ArrayList<String> active = new ArrayList<>();
        for (LookupModel model : vitals) {
            if (model.isSelected()) {
                active.add(model.getJsonKey());
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("vitals", active);
        // The route's format placeholder is filled with the value AppSharedPref.getDoctorPatient
        // returns for this context.
        String route = String.format(getString(R.string.ms_vital_route), AppSharedPref.getDoctorPatient(this));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(this).putData(true, response -> {
            // Any other answer, including null, leaves the screen open with the ticks as they are.
            if (response != null && response.optInt("success") == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, UserPreference.getSessionToken(this), this, route, params);
    }
}
