package com.selbevan.doctor.medicalsummary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseContainerFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prineVio.ichframework.calendar.CalendarNewMainFragment;
import com.selbevan.hcp.connect.R;

import org.robolectric.Robolectric;

/**
 * For the record's tests: the record opened as MedicalSummaryActivity opens it (its layout, the
 * container, the header with its tabs), in a plain activity until the container compiles.
 */
public final class RecordScreens {

    private RecordScreens() {
    }

    /** MedicalSummaryContainerFragment's summary, summary tab and calendar tab, for the tests. */
    public static class Record extends MedicalSummaryBaseContainerFragment {
        @Override
        public void onActivityCreated(android.os.Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.ms_fragment_view, new MedicalSummaryHeaderFragment()).commit();
        }

        @Override
        public void callPatientSummary() {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.module_child_fragment_view, new AppPatientSummaryFragment()).commit();
        }

        @Override
        public void callCalendar() {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.module_child_fragment_view, new CalendarNewMainFragment()).commit();
        }
    }

    /** The record with the header on its summary tab, as MedicalSummaryActivity builds it. */
    public static AppCompatActivity open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.appcompact_toolbar_activity_view);
        Record record = new Record();
        MedicalSummaryHeaderViewFragment header = new MedicalSummaryHeaderViewFragment();
        header.setAction(record);
        header.setPatientSummarySelectedTab(0);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, record).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.summaryContainer, header, "header").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Opens the screen the activity started for a result. */
    public static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen's result to the activity that started it. */
    public static void returnResult(Activity from, Activity screen) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
