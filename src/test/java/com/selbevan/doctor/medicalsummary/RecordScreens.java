package com.selbevan.doctor.medicalsummary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the record's tests: a patient's record opened as the program opens it, and its tabs.
 */
public final class RecordScreens {

    private RecordScreens() {
    }

    /**
     * The record of the stand-in's patient as a tap on its row opens it on a phone: the patient
     * stored as the one viewed (as PatientManagementListFragment.callToPatientSummary does), then
     * MedicalSummaryActivity on its summary tab.
     */
    public static MedicalSummaryActivity open(JsonObject patient) {
        return start(patient, new Intent(RuntimeEnvironment.getApplication(), MedicalSummaryActivity.class));
    }

    /** The record opened on a tab (MedicalSummaryHeaderViewFragment.TAB_*), as Utility.goToMedicalSummaryTab opens it. */
    public static MedicalSummaryActivity open(JsonObject patient, int tab) {
        return start(patient, new Intent(RuntimeEnvironment.getApplication(), MedicalSummaryActivity.class)
                .putExtra("MEDICALSUMMARY_TAB", tab));
    }

    private static MedicalSummaryActivity start(JsonObject patient, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // The intent carries no patient. The record reads it from these preferences, so they must
        // be set before the activity is built.
        AppSharedPref.setDoctorPatient(context, Records.text(patient, "id"));
        AppSharedPref.setPatientName(context, Records.text(patient, "fullName"));
        AppSharedPref.setPatientAOR(context, Records.text(patient, "aor"));
        AppSharedPref.setPatientImage_small(context, Records.text(patient, "imageURL"));
        AppSharedPref.setPatientGender(context, Records.text(patient, "gender"));
        MedicalSummaryActivity record = Robolectric.buildActivity(MedicalSummaryActivity.class, intent).setup().get();
        // Runs work the activity posted while starting, so callers find its first screen in place.
        shadowOf(Looper.getMainLooper()).idle();
        return record;
    }

    /** The screen of the record's tab. */
    public static Fragment tab(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_child_fragment_view);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the view out on a phone-sized screen, so lists make their rows. */
    public static <T extends View> T laidOut(T view) {
        // Exactly 1080 wide and at most 1920 high. The height it measures is then used as is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** Taps the child of the laid-out group that shows the text. */
    public static void tap(ViewGroup group, String text) {
        laidOut(group);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares with any CharSequence. Plain equals would fail when the view
            // holds styled text rather than a String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        // A missing entry fails the test here, rather than at some later assertion.
        throw new AssertionError("nothing shows " + text);
    }

    /** Opens the screen the activity started for a result. */
    public static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // Only peeks, so the request stays queued for returnResult to take.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen's result to the activity that started it. */
    public static void returnResult(Activity from, Activity screen) {
        // Takes the request off the queue, so a later call sees the next one.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
