/*
 * Tests a patient's monthly time-tracking screen against the ccmActivities records on the server.
 * Each test signs in, opens pat-1's record on the time tracking tab and waits for five listed
 * activities. Helpers drive the add/edit dialog, which is found by fragment tag after idling the
 * main looper. They also pick spinner items by text, set the date through the dialog's calendar
 * and save. Assertions compare the screen's totals and rows with records filtered by patientId,
 * monthsAgo 0 and activity type, so every wait lets the list reload and any dialog close before it
 * reads.
 */
package com.selbevan.doctor.timetracker;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.medicalsummary.RecordScreens.laidOut;
import static com.selbevan.doctor.medicalsummary.RecordScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.medicalsummary.RecordScreens;
import com.selbevan.hcp.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * A patient's time tracking, opened from the record's "Time tracking" tab: the month's
 * activities and totals from the stand-in, an activity added, edited and deleted through the add
 * dialog, the dialog's checks, and the filter dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeTrackingTest extends StandInTest {

    /**
     * Screenshots are written to this path, which is relative to the process's working directory.
     */
    private static final File SCREENSHOTS = new File("target/screenshots");

    @Before
    public void signInAsMeredith() {
        // Runs before each test, so every screen opens as the same signed-in user.
        signIn("meredith.grey@clinic.example", "Connect2024");
    }

    /** Jackson's (pat-1) record, its "Time tracking" tab tapped, once the month's activities are listed. */
    private static AppCompatActivity openTimeTracking(int activities) {
        AppCompatActivity activity = RecordScreens.open(server.records().byId("patients", "pat-1"));
        // The tab is found by its label string, not by position.
        RecordScreens.tap(activity.findViewById(R.id.ms_header_tabs), activity.getString(R.string.time_tracking));
        waitForRows(activity, activities);
        return activity;
    }

    private static void waitForRows(AppCompatActivity activity, int rows) {
        // A matching row count is not enough: the condition also waits until the latest dialog, if
        // there is one, is no longer showing.
        waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_activity);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        });
        // The decor view is laid out so that the rows and totals can be read as child views
        // afterwards.
        laidOut(activity.getWindow().getDecorView());
    }

    private static String billableMinutes(AppCompatActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_billable_minutes);
    }

    /** Taps the row of the laid-out activity list that shows the activity type. */
    private static void tapRow(AppCompatActivity activity, String type) {
        // Only laid-out children are searched, so a row outside the laid-out area counts as
        // missing and the method throws.
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.rv_activity));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.equals(text(list.getChildAt(i), R.id.tv_activity_type))) {
                list.getChildAt(i).performClick();
                // Idling lets the dialog opened by the click be attached before the caller looks
                // it up.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row of " + type);
    }

    /** The add/edit dialog shown over the activity. */
    private static DialogFragment dialog(AppCompatActivity activity) {
        // Adding and editing share this fragment tag, so one lookup serves both.
        return dialog(activity, "Add Activity");
    }

    private static DialogFragment dialog(AppCompatActivity activity, String tag) {
        // Idling first commits any pending fragment transaction. Without it, findFragmentByTag can
        // return null for a dialog that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void select(View dialog, int spinner, String item) {
        Spinner view = dialog.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            // Items are matched with equals against the text, and the first match is selected. If
            // nothing matches, the method fails rather than leaving the old selection.
            if (item.equals(view.getItemAtPosition(i))) {
                view.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Picks today in the dialog's calendar (as a tap on the day of its CalendarView does) and closes the time picker. */
    private static void pickToday(DialogFragment dialog) {
        dialog.requireView().findViewById(R.id.tv_date).performClick();
        CalendarFragment calendar = (CalendarFragment) dialog.getChildFragmentManager().findFragmentById(R.id.calendar_container1);
        // Jumping the calendar to today stands for tapping today's day. The time picker that this
        // opens is then dismissed so that the dialog is in front again.
        calendar.goToDate(Calendar.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("timePicker")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(DialogFragment dialog) {
        // After the done button, idling lets either the validation toast appear or the save and
        // close run.
        dialog.requireView().findViewById(R.id.tv_dialog_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity of the type a user entered for pat-1 this month, if any. */
    private static JsonObject activityRecord(String type) {
        // Returns the current month's record of that type, or null. The delete check relies on the
        // null.
        return server.records().find("ccmActivities", record -> "pat-1".equals(record.get("patientId").getAsString())
                && record.get("monthsAgo").getAsInt() == 0 && type.equals(record.get("activity").getAsString()));
    }

    @Test
    public void monthFromTheStandInAndAnActivityAddedEditedAndDeleted() throws Exception {
        AppCompatActivity activity = openTimeTracking(5);
        Calendar today = Calendar.getInstance();
        // Days left is the month's last day minus today: on the 10th of a 31-day month it shows
        // 21.
        assertEquals(String.valueOf(today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH)),
                text(activity.getWindow().getDecorView(), R.id.tv_days_left));
        assertEquals("45", billableMinutes(activity));
        RecyclerView history = laidOut((RecyclerView) activity.findViewById(R.id.rv_history));
        // The first history row repeats the current month's billable total of 45.
        assertEquals("45", text(history.getChildAt(0), R.id.tv_billable));
        assertEquals("65", text(history.getChildAt(1), R.id.tv_billable));
        Screens.screenshot(activity, SCREENSHOTS, "time-tracking");

        activity.findViewById(R.id.fab_add_activity).performClick();
        DialogFragment add = dialog(activity);
        select(add.requireView(), R.id.activty_spinner, "Care Plan Creation");
        Screens.screenshot(activity, SCREENSHOTS, "time-tracking-add");
        pickToday(add);
        ((EditText) add.requireView().findViewById(R.id.et_time_spent)).setText("20");
        // The switch is toggled on. The total then rises from 45 to 65, exactly the 20 minutes
        // entered, so the activity counts as billable.
        add.requireView().findViewById(R.id.switch_billable).performClick();
        save(add);
        waitForRows(activity, 6);
        assertEquals(20, activityRecord("Care Plan Creation").get("minutes").getAsInt());
        assertEquals("65", billableMinutes(activity));
        activity.findViewById(R.id.tv_more_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time-by-activity dialog lists each type followed by its minutes. It is then
        // dismissed by its title tag so the list can be tapped again.
        assertTrue(Screens.text(activity).contains("Care Plan Creation\n20\n"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tt_title_time_by_activity))).dismiss();

        tapRow(activity, "Care Plan Creation");
        DialogFragment edit = dialog(activity);
        EditText minutes = edit.requireView().findViewById(R.id.et_time_spent);
        // The edit dialog opens with the saved minutes, 20. Changing them to 30 should move the
        // total from 65 to 75.
        assertEquals("20", minutes.getText().toString());
        minutes.setText("30");
        save(edit);
        // The record is polled until it holds 30, then the list and the total are awaited
        // separately, since they refresh after the save.
        waitUntil(() -> activityRecord("Care Plan Creation").get("minutes").getAsInt() == 30);
        waitForRows(activity, 6);
        waitUntil(() -> "75".equals(billableMinutes(activity)));

        tapRow(activity, "Care Plan Creation");
        dialog(activity).requireView().findViewById(R.id.tv_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(activity, 5);
        assertNull(activityRecord("Care Plan Creation"));
        assertEquals("45", billableMinutes(activity));
    }

    @Test
    public void addDialogRefusesMissingOrInvalidFields() {
        AppCompatActivity activity = openTimeTracking(5);
        activity.findViewById(R.id.fab_add_activity).performClick();
        DialogFragment add = dialog(activity);
        View form = add.requireView();
        EditText minutes = form.findViewById(R.id.et_time_spent);

        save(add);
        // The checks run in order: activity type, user, date and time, minutes, and finally the 0
        // to 60 range. Each save fixes one field and expects the next message.
        assertEquals(activity.getString(R.string.plz_select_activity_type), ShadowToast.getTextOfLatestToast());
        select(form, R.id.activty_spinner, "Education");
        select(form, R.id.user_spinner, "Select");
        save(add);
        assertEquals(activity.getString(R.string.tt_validation_userType), ShadowToast.getTextOfLatestToast());
        select(form, R.id.user_spinner, "Meredith Grey");
        save(add);
        assertEquals(activity.getString(R.string.tt_validation_date_time), ShadowToast.getTextOfLatestToast());
        pickToday(add);
        save(add);
        assertEquals(activity.getString(R.string.tt_validation_billable_minutes), ShadowToast.getTextOfLatestToast());
        minutes.setText("61");
        save(add);
        // 61 is just past the allowed range and is refused with the range message, not saved.
        assertEquals(activity.getString(R.string.tt_billable_minutes_0_to_60), ShadowToast.getTextOfLatestToast());

        // After all five refusals the dialog is still added and the month still has five records,
        // so nothing was saved.
        assertTrue(add.isAdded());
        assertEquals(5, server.records().list("ccmActivities", record -> "pat-1".equals(record.get("patientId").getAsString())
                && record.get("monthsAgo").getAsInt() == 0).size());
    }

    @Test
    public void filterDialogNarrowsTheListToTheChosenTypesAndBillable() {
        AppCompatActivity activity = openTimeTracking(5);
        activity.findViewById(R.id.iv_filter).performClick();
        View filter = dialog(activity, "Filter Dialog").requireView();
        ExpandableListView groups = laidOut((ExpandableListView) filter.findViewById(R.id.exp_activity));
        // Tapping group 0 expands it, and the list is laid out again so that its option rows exist
        // before they are searched.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        laidOut(groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView option = groups.getChildAt(i).findViewById(R.id.lblListItem);
            if (option != null && option.getText().toString().matches("Education|Messaging")) {
                option.performClick();
            }
        }
        filter.findViewById(R.id.cb_billable).performClick();
        filter.findViewById(R.id.btnSubmit).performClick();

        // The expected count comes from the records themselves: current month, billable, and type
        // Education or Messaging. It is pinned to 1 before the list is checked against it.
        int kept = server.records().list("ccmActivities", record -> "pat-1".equals(record.get("patientId").getAsString())
                && record.get("monthsAgo").getAsInt() == 0 && record.get("billable").getAsBoolean()
                && ("Education".equals(record.get("activity").getAsString()) || "Messaging".equals(record.get("activity").getAsString()))).size();
        assertEquals(1, kept);
        waitForRows(activity, kept);
        // The single remaining row is expected to be the billable Education activity.
        assertEquals("Education", text(((RecyclerView) activity.findViewById(R.id.rv_activity)).getChildAt(0), R.id.tv_activity_type));
    }

    @Test
    public void aMonthAYearBackListsThatMonthsActivities() {
        AppCompatActivity activity = openTimeTracking(5);
        // Each tap moves back one month and waits for the loading dialog to close before the next,
        // so twelve taps land on the same month a year back.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.imgLeft).performClick();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // That month has no activities for pat-1, so the list is empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_activity)).getAdapter().getItemCount());
    }
}
