/*
 * Checks a patient's weight alert rules, opened from the vitals card of the record screen. Setup
 * signs in, sets metric units and makes Weight the patient's only active vital. Each test then
 * opens the record, taps the rule button and builds VitalRuleActivity from the intent the record
 * started. The first test counts rows in the patient and account rule lists, then opens the add
 * screen for a result. It checks that an incomplete rule is refused and a complete one stored,
 * then hands the result back so the list reloads. The second test repeats the listing under German
 * locale qualifiers.
 */
package com.selbevan.doctor.medicalsummary;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.medicalsummary.RecordScreens.laidOut;
import static com.selbevan.doctor.medicalsummary.RecordScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.vitals.activity.VitalAddRuleActivity;
import com.selbevan.doctor.vitals.activity.VitalRuleActivity;
import com.selbevan.hcp.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A vital's alert rules (the patient's and the account's) opened from the vitals card of the
 * patient's record; a rule with an empty field is refused, a complete one saved and listed again.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalRulesTest extends StandInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInOnJacksonsWeight() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        // The expected rule texts below read in Kg, so units are set to metric before any record
        // opens.
        AppSharedPref.setUnitMeasurement(context, "metric");
        // With Weight as the single active vital, the record's vital list holds one row, which
        // each test waits for before tapping the rule button.
        JsonObject fields = new JsonObject();
        JsonArray weight = new JsonArray();
        weight.add("Weight");
        fields.add("activeVitals", weight);
        server.records().update("patients", "pat-1", fields);
    }

    /**
     * Reads the rules straight from stored vitalThresholds record rules-2, so the counts show what
     * the add screen saved, not what the list displays.
     */
    private static JsonArray weightRules() {
        return server.records().byId("vitalThresholds", "rules-2").getAsJsonArray("alerts");
    }

    /**
     * A list with no adapter yet counts as zero rows, so waitUntil can poll it before the screen
     * has loaded.
     */
    private static int rows(Activity activity, int list) {
        RecyclerView rules = activity.findViewById(list);
        return rules.getAdapter() == null ? 0 : rules.getAdapter().getItemCount();
    }

    @Test
    public void rulesAreListedAnIncompleteRuleIsRefusedAndAnAddedRuleIsListedAgain() {
        AppCompatActivity record = RecordScreens.open(server.records().byId("patients", "pat-1"));
        waitUntil(() -> ((ViewGroup) record.findViewById(R.id.ms_vital_list)).getChildCount() == 1);
        record.findViewById(R.id.ms_vital_rule).performClick();
        Activity rules = Robolectric.buildActivity(VitalRuleActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        waitUntil(() -> rows(rules, R.id.rv_vital_thresholds) == 1 && rows(rules, R.id.rv_vital_account_alert) == 1);
        RecyclerView patientRules = laidOut(rules.findViewById(R.id.rv_vital_thresholds));
        assertEquals("2 Kg Over 3 Days", text(patientRules.getChildAt(0), R.id.rulesText));

        rules.findViewById(R.id.iv_add_alerts).performClick();
        // Built from the intent started for a result, which leaves that request pending until
        // returnResult hands the outcome back below.
        Activity add = RecordScreens.openForResult(rules, VitalAddRuleActivity.class);
        ((Spinner) add.findViewById(R.id.rule_severity)).setSelection(2);
        ((EditText) add.findViewById(R.id.rule_units)).setText("-1.5");
        // Severity and units are set but days are left empty, so this save is refused by toast,
        // the screen stays open and the stored list keeps one rule.
        add.findViewById(R.id.rule_save).performClick();
        assertEquals(context.getString(R.string.vital_rule_incomplete), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, weightRules().size());

        ((EditText) add.findViewById(R.id.rule_days)).setText("5");
        // With days filled the rule is complete: the screen finishes and the stored list grows
        // from one rule to two.
        add.findViewById(R.id.rule_save).performClick();
        waitUntil(add::isFinishing);
        assertEquals(2, weightRules().size());

        // The rules list reloads only after the result reaches it; without this step the row count
        // would stay at one.
        RecordScreens.returnResult(rules, add);
        waitUntil(() -> rows(rules, R.id.rv_vital_thresholds) == 2);
        // Units typed as -1.5 are listed as 1.5 Kg Loss. The list is laid out again because it
        // gained a row after the first layout.
        assertEquals("1.5 Kg Loss 5 Days", text(laidOut(patientRules).getChildAt(1), R.id.rulesText));
    }

    /**
     * The seeded rule must read exactly as in the default locale, so a comma decimal mark must not
     * change the listed text.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void weightRulesAreListedWhereTheDecimalMarkIsAComma() {
        AppCompatActivity record = RecordScreens.open(server.records().byId("patients", "pat-1"));
        waitUntil(() -> ((ViewGroup) record.findViewById(R.id.ms_vital_list)).getChildCount() == 1);
        record.findViewById(R.id.ms_vital_rule).performClick();
        Activity rules = Robolectric.buildActivity(VitalRuleActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        waitUntil(() -> rows(rules, R.id.rv_vital_thresholds) > 0);
        assertEquals("2 Kg Over 3 Days", text(laidOut((RecyclerView) rules.findViewById(R.id.rv_vital_thresholds)).getChildAt(0), R.id.rulesText));
    }
}
