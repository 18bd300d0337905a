package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.edit.adapter.ProfileEditAdapter;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's other chronic conditions (besides the primary disease) to tick. Arguments:
 * "conditions" (the lookup, ticked as the patient has them), "primaryDisease" (its name) and
 * "isFromAddPatient" ("true" while adding a patient: the choice goes to mListner and the list
 * closes). In the patient record the choice is saved on the server and the screen closes.
 */
public class BaseChronicConditionsFragment extends PrimaryDiseaseBaseFragment {

    /** Told the chosen conditions while a patient is being added. */
    protected static DiagnosisEditListener mListner;
    private ProfileEditAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_programs_edit_view, container, false);
        ctx = getActivity();
        setProgressBarLayout(view);
        // The adapter ticks these same entries in place, so save reads them back through
        // getModifiedList.
        chronicModel = (List<LookupModel>) requireArguments().getSerializable("conditions");
        String primary = requireArguments().getString("primaryDisease");
        for (LookupModel model : chronicModel) {
            // Matched by name, ignoring case. If several entries match, the last one's key wins;
            // with no match, primaryDiseaseKey keeps its earlier value.
            if (model.getName().equalsIgnoreCase(primary)) {
                primaryDiseaseKey = model.getJsonKey();
            }
        }
        adapter = new ProfileEditAdapter(ctx, chronicModel);
        ((GridView) view.findViewById(R.id.gridview)).setAdapter(adapter);
        view.findViewById(R.id.saveChanges).setOnClickListener(v -> save());
        return view;
    }

    private void save() {
        // A String argument: only the exact text "true" counts, and a boolean put under this key
        // reads as null here.
        if ("true".equals(requireArguments().getString("isFromAddPatient"))) {
            ArrayList<LookupModel> chosen = new ArrayList<>();
            for (LookupModel model : adapter.getModifiedList()) {
                // The primary disease is left out even when ticked, since only the additional
                // conditions are reported.
                if (model.isSelected() && !model.getJsonKey().equals(primaryDiseaseKey)) {
                    chosen.add(model);
                }
            }
            // mListner is static, so it is the one set last by any screen, and it stays set beyond
            // this fragment.
            if (mListner != null)
                mListner.onAdditionalConditionsSaved(chosen);
            backHandler();
        } else {
            // The route carries the current doctor-patient value from the shared preferences.
            secondaryDiseaseRoute = String.format(getString(R.string.ms_secondary_disease_route), AppSharedPref.getDoctorPatient(ctx));
            saveChangesSecondary(getUpdatedChronicSecondary(adapter.getModifiedList()));
        }
    }

    /** Saved in the patient record: the screen closes with RESULT_OK. */
    @Override
    public void secondaryDiseaseCallback(JSONObject response) {
        // On failure or a null answer the screen stays open.
        if (response != null && response.optInt("success") == 1) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
