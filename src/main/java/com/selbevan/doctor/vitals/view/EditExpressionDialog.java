/*
 * onCreateView reads the extras and decides from the vital's name whether this is a weight rule.
 * It then shows the matching half of the form and, when a severity was passed, fills it with that
 * rule. save validates the form, takes the old rule out of the shared VitalThreshold, adds the new
 * one under the chosen severity and sends the whole VitalThreshold to the server. The editSeverity
 * and itemPos fields name the rule being changed, and save moves them to the rule it just added.
 */
package com.selbevan.doctor.vitals.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.vitalalert.model.VitalThreshold;
import com.prineVio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.hcp.connect.R;

import java.util.List;

/**
 * Adds or changes one alert rule of a vital (the content of VitalAddRuleActivity): a value range
 * with its severity, or for the weight a change over days. The activity's extras give the vital
 * (extra_key_vital_lookup), the patient's rules (extra_key_threshold_list) and, to change a rule,
 * its severity and place (extra_key_severity, extra_key_item_pos). A rule with a field left empty
 * is refused; a saved rule closes the screen with RESULT_OK.
 */
public class EditExpressionDialog extends DialogFragment {

    /**
     * These spinner labels are also the severity values alertOf compares against; a label's index
     * is its spinner position.
     */
    private static final String[] SEVERITIES = {"1", "2", "3"};

    private VitalsDataModel vital;
    private VitalThreshold threshold;
    private String editSeverity;
    private int itemPos;
    private boolean weight;
    private Spinner severity;
    private EditText lower, upper, units, days;
    private RadioButton outside, inside;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_expression_dialog, container, false);
        Intent intent = requireActivity().getIntent();
        vital = (VitalsDataModel) intent.getSerializableExtra("extra_key_vital_lookup");
        threshold = (VitalThreshold) intent.getSerializableExtra("extra_key_threshold_list");
        editSeverity = intent.getStringExtra("extra_key_severity");
        // Defaults to 0 when the extra is absent.
        itemPos = intent.getIntExtra("extra_key_item_pos", 0);
        // A case-insensitive match on the vital's name. True means change-over-days rules
        // (Expressions), and false means value ranges (Thresholds).
        weight = "Weight".equalsIgnoreCase(vital.getVital());
        severity = view.findViewById(R.id.rule_severity);
        severity.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_item_layout, SEVERITIES));
        lower = view.findViewById(R.id.rule_lower);
        upper = view.findViewById(R.id.rule_upper);
        outside = view.findViewById(R.id.rule_outside);
        inside = view.findViewById(R.id.rule_inside);
        units = view.findViewById(R.id.rule_units);
        days = view.findViewById(R.id.rule_days);
        ((TextView) view.findViewById(R.id.rule_vital)).setText(getString(R.string.vital_rule_title, vital.getName(), vital.getUnit()));
        // Exactly one of the two layouts is visible, matching the weight flag.
        view.findViewById(R.id.rule_threshold_layout).setVisibility(weight ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.rule_expression_layout).setVisibility(weight ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rule_save).setOnClickListener(v -> save());
        // Without a severity extra, the form opens empty for a new rule.
        if (editSeverity != null) {
            showRule();
        }
        return view;
    }

    /**
     * Returns the first alert whose severity equals level, or null if there is none; level must
     * not be null.
     */
    private VitalThreshold.Alerts alertOf(String level) {
        for (VitalThreshold.Alerts alert : threshold.getAlerts()) {
            if (level.equals(alert.getSeverity())) {
                return alert;
            }
        }
        return null;
    }

    /** Fills the form with the rule being changed. */
    private void showRule() {
        VitalThreshold.Alerts alert = alertOf(editSeverity);
        // The spinner is set before the alert lookup, so the severity shows even when no alert
        // with it exists.
        severity.setSelection(java.util.Arrays.asList(SEVERITIES).indexOf(editSeverity));
        if (alert == null) {
            return;
        }
        // An itemPos past the end of the list leaves the fields empty.
        if (weight && itemPos < alert.getExpressions().size()) {
            VitalThreshold.Expressions rule = alert.getExpressions().get(itemPos);
            units.setText(String.valueOf(rule.getUnits()));
            days.setText(String.valueOf(rule.getDays()));
        } else if (!weight && itemPos < alert.getThresholds().size()) {
            VitalThreshold.Thresholds rule = alert.getThresholds().get(itemPos);
            lower.setText(String.valueOf(rule.getLower()));
            upper.setText(String.valueOf(rule.getUpper()));
            (rule.isOutsideBoundary() ? outside : inside).setChecked(true);
        }
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void save() {
        Object rule;
        if (weight) {
            // Only emptiness is checked here. The fields must hold numbers, since parseDouble and
            // parseInt throw NumberFormatException on other text.
            if (text(units).isEmpty() || text(days).isEmpty()) {
                refuse();
                return;
            }
            rule = new VitalThreshold.Expressions(Double.parseDouble(text(units)), Integer.parseInt(text(days)));
        } else {
            if (text(lower).isEmpty() || text(upper).isEmpty() || !(outside.isChecked() || inside.isChecked())) {
                refuse();
                return;
            }
            rule = new VitalThreshold.Thresholds(Double.parseDouble(text(lower)), Double.parseDouble(text(upper)),
                    outside.isChecked());
        }
        // When a rule is changed, the old one is first removed from its former severity. Moving a
        // rule from "2" to "3", for example, leaves no copy under "2". An alert left with no rules
        // of either kind is dropped.
        if (editSeverity != null && alertOf(editSeverity) != null) {
            VitalThreshold.Alerts old = alertOf(editSeverity);
            List<?> rules = weight ? old.getExpressions() : old.getThresholds();
            if (itemPos < rules.size()) {
                rules.remove(itemPos);
            }
            if (old.getThresholds().isEmpty() && old.getExpressions().isEmpty()) {
                threshold.getAlerts().remove(old);
            }
        }
        // Finds the alert for the chosen severity, or creates and adds an empty one.
        String level = severity.getSelectedItem().toString();
        VitalThreshold.Alerts alert = alertOf(level);
        if (alert == null) {
            alert = new VitalThreshold.Alerts(level);
            threshold.getAlerts().add(alert);
        }
        if (weight) {
            alert.getExpressions().add((VitalThreshold.Expressions) rule);
            // itemPos and editSeverity now point at the rule just added. A repeated save, for
            // example after a failed answer, therefore replaces that rule rather than adding a
            // second copy.
            itemPos = alert.getExpressions().size() - 1;
        } else {
            alert.getThresholds().add((VitalThreshold.Thresholds) rule);
            itemPos = alert.getThresholds().size() - 1;
        }
        editSeverity = level;
        Activity activity = requireActivity();
        VitalAlertWebservice.destroy();
        // The whole VitalThreshold goes out with the vital and the patient id from AppSharedPref.
        // Only success 1 closes the screen; another answer shows its message, and a null answer
        // leaves the screen as it is.
        VitalAlertWebservice.getInstance(activity).putVitalThresholds(true, response -> {
            if (response != null && response.optInt("success") == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (response != null) {
                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show();
            }
        }, vital.getVital(), AppSharedPref.getDoctorPatient(activity), threshold);
    }

    private void refuse() {
        Toast.makeText(requireContext(), R.string.vital_rule_incomplete, Toast.LENGTH_SHORT).show();
    }
}
