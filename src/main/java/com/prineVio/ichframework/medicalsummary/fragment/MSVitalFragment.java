/*
 * Shows a patient's vitals card. Once the view exists it requests the vitals from the server,
 * parses the "message" array with Gson into VitalsDataModel objects and rebuilds the rows from the
 * active ones. The vitals field holds the last parsed list and is what returnVitalData and
 * returnActiveVitalData read, so both give an empty list until the first successful answer.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.VitalsUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's vitals card: the latest reading of each vital the patient records (active),
 * with its date. The edit and rules icons stay hidden here; the app shows them.
 */
public class MSVitalFragment extends Fragment {

    protected Context ctx;
    protected ImageView vitalEditIV;
    protected ImageView vitalRuleIV;
    private LinearLayout vitalList;
    private List<VitalsDataModel> vitals = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx is set here, before any network call, since callVitalsLookup and showVitals use it
        // for the route, the session token and inflating rows.
        ctx = getActivity();
        View view = inflater.inflate(R.layout.ms_vital_fragment, container, false);
        getUiContrls(view);
        return view;
    }

    public void getUiContrls(View view) {
        vitalEditIV = view.findViewById(R.id.ms_vital_edit);
        vitalRuleIV = view.findViewById(R.id.ms_vital_rule);
        vitalList = view.findViewById(R.id.ms_vital_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so returning to the fragment fetches the vitals again.
        callVitalsLookup();
    }

    /** Loads the patient's vitals and shows the active ones. */
    public void callVitalsLookup() {
        String route = String.format(getString(R.string.ms_vital_route), AppSharedPref.getDoctorPatient(ctx));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getVitalAlertActivity(false, response -> {
            // isAdded guards against an answer that arrives after the fragment has left its
            // activity; a failed answer leaves the previous rows in place.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                // Replaces the field with a new list rather than adding to it.
                vitals = new Gson().fromJson(response.optJSONArray("message").toString(),
                        new TypeToken<List<VitalsDataModel>>() {
                        }.getType());
                showVitals();
            }
        }, UserPreference.getSessionToken(ctx), ctx, route);
    }

    private void showVitals() {
        // Cleared first so that a repeated load does not append a second set of rows.
        vitalList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (VitalsDataModel vital : returnActiveVitalData()) {
            View row = inflater.inflate(R.layout.ms_vital_row, vitalList, false);
            ((TextView) row.findViewById(R.id.ms_vital_name)).setText(vital.getName());
            // A vital without a raw date counts as never recorded: its value is blank, and the
            // date column shows the never-recorded text instead of a formatted date.
            boolean recorded = vital.getRawDate() != null;
            ((TextView) row.findViewById(R.id.ms_vital_value)).setText(
                    recorded ? VitalsUtils.getVitalConvertedValueWithUnit(ctx, vital.getVital(), vital.getValue(), vital.getUnit()) : "");
            ((TextView) row.findViewById(R.id.ms_vital_date)).setText(
                    recorded ? DateUtils.getMediumDateFormat(vital.getRawDate()) : getString(R.string.never_recorded));
            vitalList.addView(row);
        }
    }

    /** All the vitals the patient could record. */
    public List<VitalsDataModel> returnVitalData() {
        return vitals;
    }

    /** The vitals the patient records. */
    public List<VitalsDataModel> returnActiveVitalData() {
        // Builds a new list on each call, keeping the server's order; for example, from vitals A
        // (active), B (inactive) and C (active) it returns A, then C.
        List<VitalsDataModel> active = new ArrayList<>();
        for (VitalsDataModel vital : vitals) {
            if (vital.isActive()) {
                active.add(vital);
            }
        }
        return active;
    }
}
