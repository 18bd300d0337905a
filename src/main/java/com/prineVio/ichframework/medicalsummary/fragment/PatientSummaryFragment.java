/*
 * Fills the summary tab from the same profile request the header makes and keeps the loaded
 * profile in patient for the editors. On first creation onActivityCreated opens a child
 * transaction, lets callVitalFragment add the vitals card to it and commits it; loadProfile runs
 * on every creation. Race and language are edited in a list dialog that reports back through the
 * LanguageInterface methods with a tag. Programs and conditions are edited in ProfileEditActivity,
 * and a RESULT_OK from it reloads the profile.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prineVio.ichframework.familyhistory.model.CountryContainer;
import com.prineVio.ichframework.medicalsummary.edit.activities.ProfileEditActivity;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileEditDialogFragment;
import com.prineVio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.MyProfileWebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The patient summary tab: the patient's race, languages, programs and diseases, each with its
 * editor, over the vitals card (callVitalFragment, in ms_child_fragment_container).
 */
public class PatientSummaryFragment extends MedicalSummaryBaseFragment implements LanguageInterface {

    /**
     * Shared by the programs and conditions editors; onActivityResult treats both alike.
     */
    private static final int REQUEST_EDIT = 116;
    /**
     * Given to the list dialog and handed back to getDiseaseString to pick which label shows the
     * saved names.
     */
    private static final int TAG_RACE = 1;
    private static final int TAG_LANGUAGE = 2;

    /** Arguments of the vitals card. */
    protected Bundle bundle;
    /** The transaction the vitals card is added in; open while callVitalFragment runs. */
    protected FragmentTransaction ft;
    private TextView race, language, programs, primaryDisease, conditions;
    /**
     * The last successful profile message; null until the first one arrives, so every edit button
     * does nothing before then.
     */
    private JSONObject patient;
    private ProfileEditDialogFragment editDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_patient_summary_view, container, false);
        race = view.findViewById(R.id.ms_race);
        language = view.findViewById(R.id.ms_language);
        programs = view.findViewById(R.id.ms_programs);
        primaryDisease = view.findViewById(R.id.ms_primary_disease);
        conditions = view.findViewById(R.id.ms_conditions);
        view.findViewById(R.id.ms_race_edit).setOnClickListener(v -> editLookup(TAG_RACE, "race"));
        view.findViewById(R.id.ms_language_edit).setOnClickListener(v -> editLookup(TAG_LANGUAGE, "language"));
        view.findViewById(R.id.ms_programs_edit).setOnClickListener(v -> editPrograms());
        view.findViewById(R.id.ms_conditions_edit).setOnClickListener(v -> editConditions());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the child fragment manager brings the vitals card back itself, so it is only
        // added on first creation.
        if (savedInstanceState == null) {
            bundle = new Bundle();
            // bundle and ft must be ready before callVitalFragment, since an override adds its
            // card to ft with bundle as arguments, and commit comes only after it returns.
            ft = getChildFragmentManager().beginTransaction();
            callVitalFragment();
            ft.commit();
        }
        // Runs on every creation, so the labels are filled again after a restore.
        loadProfile();
    }

    /** Adds the vitals card; the app puts its own card here. */
    public void callVitalFragment() {
        MSVitalFragment vitalFragment = new MSVitalFragment();
        vitalFragment.setArguments(bundle);
        ft.add(R.id.ms_child_fragment_container, vitalFragment, MSVitalFragment.class.getSimpleName());
    }

    private void loadProfile() {
        String route = String.format(getString(R.string.ms_profile_route), AppSharedPref.getDoctorPatient(getContext()));
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getContext()).getPersonalProfileInfo(getContext(), false, response -> {
            // The answer may arrive after the fragment is detached; on any answer but success 1
            // the labels and patient stay as they were.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                patient = response.optJSONObject("message");
                race.setText(joined(patient.optJSONArray("race")));
                language.setText(joined(patient.optJSONArray("language")));
                List<String> names = new ArrayList<>();
                for (Programs program : patientPrograms()) {
                    names.add(program.getName());
                }
                // With no programs the names list is empty and the label shows an empty string.
                programs.setText(showListAsSperatedCommaString(names));
                primaryDisease.setText(patient.optString("primaryDisease"));
                conditions.setText(joined(patient.optJSONArray("secondaryDisease")));
            }
        }, route);
    }

    private String joined(JSONArray array) {
        return showListAsSperatedCommaString(texts(array));
    }

    private static List<String> texts(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A missing array gives an empty list, and so an empty label; entries that are not strings
        // come out as their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private ArrayList<Programs> patientPrograms() {
        JSONArray array = patient.optJSONArray("programs");
        // A missing programs key parses "[]", so callers get an empty list instead of null.
        return new Gson().fromJson(array == null ? "[]" : array.toString(), new TypeToken<ArrayList<Programs>>() {
        }.getType());
    }

    /** Marks the entries the patient has (by name) and gives them as a list. */
    private static ArrayList<LookupModel> marked(Collection<LookupModel> lookup, List<String> chosen) {
        // The list is new but the LookupModel objects are the ones in lookup, so their selection
        // is changed in place.
        ArrayList<LookupModel> list = new ArrayList<>(lookup);
        for (LookupModel model : list) {
            // Exact name match: with chosen A and B, an entry named A is ticked and one named C is
            // cleared.
            model.setIsSelected(chosen.contains(model.getName()));
        }
        return list;
    }

    /** Opens the race (tag 1) or language (tag 2) list with the patient's entries ticked. */
    private void editLookup(int tag, String field) {
        if (patient == null) {
            return;
        }
        Context context = getContext();
        // field fills the lookup route, names the patient's array whose entries are ticked, and is
        // the dialog's fragment tag.
        String route = String.format(getString(R.string.lookup_route), field);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(false, response -> {
            if (isAdded() && response != null && response.optInt("success") == 1) {
                // The message is turned into lookup entries by key; only the entries go to the
                // dialog.
                Map<String, LookupModel> lookup = new CountryContainer().returnCountryLookupModel(response.optJSONObject("message"));
                editDialog = ProfileEditDialogFragment.newInstance(
                        marked(lookup.values(), texts(patient.optJSONArray(field))), this, tag);
                editDialog.show(getChildFragmentManager(), field);
            }
        }, UserPreference.getSessionToken(context), context, route);
    }

    /** The list dialog saved: shows the names it saved and closes it. */
    @Override
    public void getDiseaseString(String names, int tag) {
        (tag == TAG_RACE ? race : language).setText(names.replace(",", ", "));
        // The label was set from names with each comma turned into ", ", so "A,B" reads "A, B".
        editDialog.dismiss();
    }

    /** The saved entries by key; the names given to getDiseaseString are what the card shows. */
    @Override
    public void getDiseaseJSONArray(Map chosen, int tag) {
    }

    private void editPrograms() {
        if (patient != null) {
            Intent intent = new Intent(getContext(), ProfileEditActivity.class)
                    .putExtra(ProfileEditActivity.EXTRA_SCREEN, ProfileEditActivity.SCREEN_PROGRAMS)
                    .putExtra("Programs", patientPrograms());
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    /** Opens the chronic conditions with the patient's other diseases ticked. */
    private void editConditions() {
        if (patient == null) {
            return;
        }
        // The condition lookup arrives through a callback, so the editor starts only if the
        // fragment is still added.
        new ChronicConditionContainer().getChronicConditionLookup(getContext(), lookup -> {
            if (isAdded()) {
                Intent intent = new Intent(getContext(), ProfileEditActivity.class)
                        .putExtra(ProfileEditActivity.EXTRA_SCREEN, ProfileEditActivity.SCREEN_CONDITIONS)
                        .putExtra("primaryDisease", patient.optString("primaryDisease"))
                        .putExtra("conditions", marked(lookup.values(), texts(patient.optJSONArray("secondaryDisease"))));
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    /** An editor saved: shows the profile as the server has it now. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from either editor the profile is fetched again, so the labels show what
        // the server saved; a cancel leaves them as they are.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            loadProfile();
        }
    }
}
