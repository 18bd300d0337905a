/*
 * A fragment form of the alert filter built on the same layout, with save and reset coming from an
 * options menu. The form starts empty rather than pre-filled from extras. onCreateView inflates
 * the layout, initViews loads the spinner labels, and setHasOptionsMenu enables the menu. Save
 * writes the result onto the host activity's intent and finishes that activity.
 */
package com.selbevan.doctor.alerts.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment version of the same filter screen. Save returns the ticked severities ("1" to "4") and
 * the chosen alert type's key in the "severityList" and "typeList" extras, as
 * HealthTrackerAlertActivity does.
 */
public class HealthTrackerAlertFragment extends AlertBaseFragment{

    private Spinner spnAlertType;
    private CheckBox chkS1, chkS2, chkS3, chkS4;
    /**
     * Rebuilt from the checkboxes on each save and cleared on reset.
     */
    private ArrayList<String> severtyList;
    private Context context;
    private List<String> spinnerArrayTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ht_alert_fragment, container, false);
        context = getActivity();
        initViews(rootView);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }
    private void initViews(View view){
        severtyList = new ArrayList<>();
        spnAlertType = (Spinner) view.findViewById(R.id.spnAlertType);
        chkS1 = (CheckBox) view.findViewById(R.id.chkS1);
        chkS2 = (CheckBox) view.findViewById(R.id.chkS2);
        chkS3 = (CheckBox) view.findViewById(R.id.chkS3);
        chkS4 = (CheckBox) view.findViewById(R.id.chkS4);
        initTaskTypeSpinners();
    }
    private void initTaskTypeSpinners() {
        if (spnAlertType != null) {
            // Only the labels are kept. Save reads alert_type_key by the selected position, so
            // both arrays must have the same length and order.
            spinnerArrayTask = Arrays.asList(getResources().getStringArray(R.array.alert_type));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner,
                    spinnerArrayTask);
            adapter.setDropDownViewResource(R.layout.spinner_item_layout);
            spnAlertType.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ht_alert, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_save ){
            severtyList.clear();
            // The selected label's key, by position; a key containing "all" means no type filter.
            String task = getResources().getStringArray(R.array.alert_type_key)[spnAlertType.getSelectedItemPosition()];
            if(chkS1.isChecked()){
                severtyList.add("1");
            }
            if(chkS2.isChecked()){
                severtyList.add("2");
            }
            if(chkS3.isChecked()){
                severtyList.add("3");
            }
            if(chkS4.isChecked()){
                severtyList.add("4");
            }
            // A new list is built on each save. It stays empty when the key contains "all", and
            // otherwise holds exactly that one key.
            ArrayList<String> typeList = new ArrayList<>();
            if(!task.contains("all")){
                typeList.add(task);
            }
            // The extras are added to the host activity's own launch intent, which is returned as
            // the result, so any extras it already carried go back as well.
            getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent()
                    .putStringArrayListExtra("severityList", severtyList)
                    .putStringArrayListExtra("typeList", typeList));
            getActivity().finish();
        }else if(item.getItemId() == R.id.menu_reset){
            // Reset clears the form but leaves the activity open and sets no result.
            severtyList.clear();
            chkS1.setChecked(false);
            chkS2.setChecked(false);
            chkS3.setChecked(false);
            chkS4.setChecked(false);
            spnAlertType.setSelection(0);
        }
        // The return value comes from the superclass whichever branch ran.
        return super.onOptionsItemSelected(item);
    }
}
