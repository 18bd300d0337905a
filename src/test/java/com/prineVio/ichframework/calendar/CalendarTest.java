/*
 * Checks that a patient record's calendar tab and the provider-wide calendar opened from the
 * drawer list events by month, by selected day and as an upcoming list, and that the type filter
 * and the AM/PM picker narrow the day's events. The june helper waits for the event list and then
 * moves the month view, while shown reports how many rows a list's adapter holds. Each test signs
 * in again with the default time zone set to UTC.
 */
package com.prineVio.ichframework.calendar;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.medicalsummary.RecordScreens.laidOut;
import static com.selbevan.doctor.medicalsummary.RecordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.calendar.MonthView;
import com.prineVio.ichframework.calendar_provider.ProviderCalendarFragment;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.medicalsummary.RecordScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The record's calendar tab and the drawer's calendar (tag 116) show the stand-in's events
 * by month, by day and as the upcoming list; the filter and the time picker hide events.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends StandInTest {

    @Before
    public void signInAsMeredith() {
        // Which day an event falls on and which side of the AM/PM split it lands on depend on the
        // zone, so fixing UTC keeps the day-10 and PM counts the same whatever zone the machine
        // runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn("meredith.grey@clinic.example", "Connect2024");
    }

    /** The calendar on screen, moved to June 2030 with its arrow. */
    private static <T extends Activity> T june(T activity) {
        // Any count of 0 or more means the list and its adapter exist; the wait does not care how
        // many events have arrived.
        waitUntil(() -> shown(activity, R.id.cal_event_list) >= 0);
        ((MonthView) activity.findViewById(R.id.cal_month_view)).GoToDate(new GregorianCalendar(2030, 6, 1).getTime(), false);
        activity.findViewById(R.id.month_previous).performClick();
        return activity;
    }

    private static int shown(Activity activity, int list) {
        RecyclerView events = activity.findViewById(list);
        // A result of -1 means the list or its adapter is not there yet, which keeps it apart from
        // the 0 of an empty list.
        return events == null || events.getAdapter() == null ? -1 : events.getAdapter().getItemCount();
    }

    @Test
    public void recordCalendarShowsTheMonthADayFilteredAndTheUpcomingEvents() {
        AppCompatActivity activity = june(RecordScreens.open(server.records().byId("patients", "pat-2"),
                MedicalSummaryHeaderViewFragment.TAB_CALENDAR));
        assertTrue(RecordScreens.tab(activity) instanceof CalendarNewMainFragment);
        // June holds 4 of pat-2's events and day 10 holds 3 of them; switching off the type in the
        // ninth filter row removes one more, and picking PM leaves 1.
        waitUntil(() -> shown(activity, R.id.cal_event_list) == 4);

        tap(activity.findViewById(R.id.month_days), "10");
        assertEquals(3, shown(activity, R.id.cal_event_list));

        activity.findViewById(R.id.cal_filter).performClick();
        // The filter screen is opened for a result, and that result is handed back to the
        // calendar, which then filters the selected day again.
        Activity filters = RecordScreens.openForResult(activity, LayoutActivity.class);
        RecyclerView types = laidOut(filters.findViewById(R.id.cal_filter_list));
        ((SwitchCompat) types.getChildAt(8).findViewById(R.id.filterSwitch)).setChecked(false);
        filters.findViewById(R.id.cal_filter_done).performClick();
        RecordScreens.returnResult(activity, filters);
        assertEquals(2, shown(activity, R.id.cal_event_list));

        activity.findViewById(R.id.cal_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(laidOut((ViewGroup) picker.findViewById(R.id.cal_am_pm)), "PM");
        laidOut(picker.findViewById(R.id.cal_am_pm));
        picker.findViewById(R.id.cal_time_ok).performClick();
        assertEquals(1, shown(activity, R.id.cal_event_list));

        activity.findViewById(R.id.cal_upcoming).performClick();
        // The upcoming list is counted on its own, apart from the day list.
        waitUntil(() -> shown(activity, R.id.cal_upcoming_list) == 4);
    }

    @Test
    public void aSwitchTurnedOffStaysOffWhenItsRowIsShownAgain() {
        AppCompatActivity activity = june(RecordScreens.open(server.records().byId("patients", "pat-2"),
                MedicalSummaryHeaderViewFragment.TAB_CALENDAR));
        waitUntil(() -> shown(activity, R.id.cal_event_list) == 4);
        tap(activity.findViewById(R.id.month_days), "10");

        activity.findViewById(R.id.cal_filter).performClick();
        Activity filters = RecordScreens.openForResult(activity, LayoutActivity.class);
        RecyclerView types = laidOut(filters.findViewById(R.id.cal_filter_list));
        ((SwitchCompat) types.getChildAt(8).findViewById(R.id.filterSwitch)).setChecked(false);
        // on a short screen the row scrolls out of view and back in
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Sizing the list at 200px tall and scrolling far down pushes the switched-off row out of
        // view, so its row view is reused for other positions; the count of 2 afterwards shows
        // that the off state survives being bound again.
        types.layout(0, 0, 1080, 200);
        types.scrollBy(0, 10000);
        filters.findViewById(R.id.cal_filter_done).performClick();
        RecordScreens.returnResult(activity, filters);
        assertEquals(2, shown(activity, R.id.cal_event_list));
    }

    @Test
    public void drawerCalendarShowsTheEventsOfAllTheProvidersPatients() {
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // The drawer broadcast for tag 116 is expected to show ProviderCalendarFragment, which
        // counts the events of all the provider's patients: 5 in June, against pat-2's 4.
        Utility.navigationDrawerActionBroadcast(container, 116);
        waitUntil(() -> container.moduleContainer instanceof ProviderCalendarFragment);
        june(container);
        waitUntil(() -> shown(container, R.id.cal_event_list) == 5);
        controller.pause().stop().destroy();
    }
}
