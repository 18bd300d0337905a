/*
 * Shows an alert filter form with four severity checkboxes and an alert-type spinner, pre-filled
 * from the "severityList" and "typeList" intent extras and returned to the caller with RESULT_OK
 * on save. onCreate picks the theme and window placement, reads the extras and calls initViews,
 * which ticks the checkboxes, fills the spinner and wires the save, reset and close buttons. The
 * alert_type labels and alert_type_key keys are parallel arrays: the label at position i maps to
 * the key at position i. The two lists taken from the intent are the same objects that save
 * clears, refills and sends back.
 */
package com.selbevan.doctor.alerts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HealthTrackerAlertActivity extends BaseFrameworkActivity {
    private Spinner spnAlertType;
    private CheckBox chkS1, chkS2, chkS3, chkS4;
    private ArrayList<String> severityList;
    private Context context;
    private List<String> spinnerArrayTask;
    private List<String> spinnerArrayTaskKey;
    private ArrayList<String> typeList;
    private HashMap<String,String> typeKeyMap;

    /**
     * Runs before super.onCreate so the theme is in place before the window content is built.
     * Tablets get a dialog theme in sensor landscape; phones get the base theme in portrait.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Tablet only: anchors the window to the top-right corner with a transparent background.
     * FLAG_WATCH_OUTSIDE_TOUCH lets the window be told about touches outside it.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.ht_alert_fragment);
        if (com.prineVio.ichframework.Utills.Utils.isTablet(this)) {
            // On tablets the panel is as wide as its content and as tall as the screen, so it runs
            // down the right edge.
            this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        context = this;
        severityList = getIntent().getStringArrayListExtra("severityList");
        typeList = getIntent().getStringArrayListExtra("typeList");
        initViews();
    }

    private void initViews() {
        spnAlertType = (Spinner) findViewById(R.id.spnAlertType);
        chkS1 = (CheckBox) findViewById(R.id.chkS1);
        chkS2 = (CheckBox) findViewById(R.id.chkS2);
        chkS3 = (CheckBox) findViewById(R.id.chkS3);
        chkS4 = (CheckBox) findViewById(R.id.chkS4);

        TextView btn_save = (TextView) findViewById(R.id.txtSave);
        TextView btn_close = (TextView) findViewById(R.id.txtClose);
        TextView btn_reset = (TextView) findViewById(R.id.txtReset);

        initSeverity();
        initTaskTypeSpinners();

        backBtnClickEvent(btn_close);
        saveBtnClickEvent(btn_save);
        resetBtnClickEvent(btn_reset);
    }

    private void initTaskTypeSpinners() {
        if (spnAlertType != null) {
            spinnerArrayTask = Arrays.asList(getResources().getStringArray(R.array.alert_type));
            spinnerArrayTaskKey = Arrays.asList(getResources().getStringArray(R.array.alert_type_key));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner,
                    spinnerArrayTask);
            adapter.setDropDownViewResource(R.layout.spinner_item_layout);
            spnAlertType.setAdapter(adapter);
            initAlertType();
        }
    }
    /**
     * Builds the label-to-key map that save uses, and selects the spinner row whose key matches
     * the first typeList entry, ignoring case. Only that first entry counts, and an empty typeList
     * leaves the spinner at position 0. For example, with keys ["all", "bp"] and typeList ["BP"],
     * position 1 is selected. If two labels are equal, the map keeps the later key.
     */
    private void initAlertType(){
        typeKeyMap = new HashMap<>();
        for (int i = 0; i < spinnerArrayTask.size(); i++) {
            String key = spinnerArrayTask.get(i);
            typeKeyMap.put(key, spinnerArrayTaskKey.get(i));
            if(typeList.size()>0){
                String selType = typeList.get(0);
                if(spinnerArrayTaskKey.get(i).equalsIgnoreCase(selType)){
                    spnAlertType.setSelection(i);
                }
            }

        }
    }

    /**
     * Ticks the box for each of "1" to "4" and ignores any other value. No box is ever unticked
     * here, so boxes not named keep their layout state.
     */
    private void initSeverity(){
        Iterator iterator = severityList.iterator();
        while (iterator.hasNext()) {
            String severity = (String) iterator.next();
            if(severity.equalsIgnoreCase("1")){
                chkS1.setChecked(true);
            }else if(severity.equalsIgnoreCase("2")){
                chkS2.setChecked(true);
            }else if(severity.equalsIgnoreCase("3")){
                chkS3.setChecked(true);
            }else if(severity.equalsIgnoreCase("4")){
                chkS4.setChecked(true);
            }

        }
    }

    private void saveBtnClickEvent(View btn_save) {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and refills the lists received from the intent. Severities are added in
                // ascending order, whatever order they were ticked in.
                severityList.clear();
                typeList.clear();
                String type = spnAlertType.getSelectedItem().toString();
                if(chkS1.isChecked())
                    severityList.add("1");
                if(chkS2.isChecked())
                    severityList.add("2");
                if(chkS3.isChecked())
                    severityList.add("3");
                if(chkS4.isChecked())
                    severityList.add("4");
                // The key is looked up by the visible label. A key containing "all" empties
                // typeList, so that choice comes back as an empty list.
                String key = typeKeyMap.get(type);
                typeList.add(key);
                if(key.contains("all")){
                    typeList.clear();
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("severityList", severityList);
                intent.putStringArrayListExtra("typeList", typeList);
                // Returns the caller's "page" extra unchanged; it is 0 when absent.
                intent.putExtra("page",getIntent().getIntExtra("page",0));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void resetBtnClickEvent(View btn_reset) {
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the lists and the form. Nothing is returned until save is
                // pressed.
                severityList.clear();
                typeList.clear();
                chkS1.setChecked(false);
                chkS2.setChecked(false);
                chkS3.setChecked(false);
                chkS4.setChecked(false);
                spnAlertType.setSelection(0);
            }
        });
    }

    private void backBtnClickEvent(View btn_close) {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and the lists
                // are not sent back.
                finish();
            }
        });
    }
}
