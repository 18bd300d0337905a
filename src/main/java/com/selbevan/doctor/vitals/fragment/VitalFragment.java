/*
 * Adds two actions to the inherited vitals summary: editing the vital list and opening alert rules
 * for the active vitals. getUiContrls shows the two inherited icons and wires each to a launcher.
 * Each launcher starts an activity for result with a copy of the parent's vital data. When either
 * activity returns RESULT_OK, onActivityResult re-runs the inherited callVitalsLookup so the
 * summary reloads.
 */
package com.selbevan.doctor.vitals.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prineVio.ichframework.medicalsummary.edit.activities.ManageVitalsActivity;
import com.prineVio.ichframework.medicalsummary.fragment.MSVitalFragment;
import com.prineVio.ichframework.medicalsummary.utils.VitalComparator;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.doctor.vitals.activity.VitalRuleActivity;

import java.util.ArrayList;
import java.util.Collections;

public class VitalFragment extends MSVitalFragment {

    /**
     * Both listeners are kept as fields, so one instance of each is reused every time getUiContrls
     * runs.
     */
    private View.OnClickListener vitalEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callManageVitals();
        }
    };

    private View.OnClickListener vitalRuleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callVitalsRule();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * The parent's setup runs first through super, then both icons are made visible and given the
     * listeners above.
     */
    @Override
    public void getUiContrls(View view) {
        super.getUiContrls(view);
        vitalEditIV.setVisibility(View.VISIBLE);
        vitalEditIV.setOnClickListener(vitalEditClickListener);
        vitalRuleIV.setVisibility(View.VISIBLE);
        vitalRuleIV.setOnClickListener(vitalRuleClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 12 is the code used by callVitalsRule and 115 the code used by callManageVitals; a
            // successful return from either reloads the vitals, while any other result does
            // nothing.
            if (requestCode == 12 || requestCode == 115) {
                    callVitalsLookup();
            }
        }
    }

    private void callManageVitals()
    {
        // The data is copied into a new ArrayList before sorting, so the VitalComparator sort
        // reorders only the copy and not the list returnVitalData returned.
        ArrayList<VitalsDataModel> vitalGson = new ArrayList<VitalsDataModel>(returnVitalData());
        Collections.sort(vitalGson, new VitalComparator());
        Intent intent = new Intent(ctx, ManageVitalsActivity.class);
        intent.putExtra("vitalGetResponse", vitalGson);
        startActivityForResult(intent, 115);
    }

    /*Pass selected vital reading to detail screen based on this selection screen will open*/
    private void callVitalsRule()
    {
        // Only active vitals are passed, and nothing opens when there are none; the first entry's
        // vital name goes under "key" and the whole list under "LOOKUP".
        ArrayList<VitalsDataModel> vitalGson = new ArrayList<VitalsDataModel>(returnActiveVitalData());
        if(!vitalGson.isEmpty()){
            Intent intent = new Intent();
            intent.putExtra("key", vitalGson.get(0).getVital());
            intent.putExtra("LOOKUP", vitalGson);
            intent.setClass(getContext(), VitalRuleActivity.class);
            startActivityForResult(intent, 12);
        }
    }

}
