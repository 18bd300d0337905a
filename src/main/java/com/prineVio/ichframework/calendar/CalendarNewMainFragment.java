/*
 * Shows one month of a patient's calendar events and filters them in memory. loadMonth fetches the
 * month's events into events and marks their start days on monthView; showEvents then rebuilds the
 * list from events through isShown, which applies three pieces of shared state: filters (type
 * switches), day (a tapped day) and fromMinutes (the time picker). Paging the month fetches again
 * and clears the day, while changes to the filters, the day or the time only filter again without
 * a network call.
 */
package com.prineVio.ichframework.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.calendar.MonthView;
import com.prineVio.ichframework.Utills.calendar.MonthViewDateModel;
import com.prineVio.ichframework.calendar.adapters.EventListWeekViewAdapter;
import com.prineVio.ichframework.calendar.adapters.TimePickerAdapter;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.prineVio.ichframework.calendar.model.FilterModel;
import com.prineVio.ichframework.calendar.model.TimepickerModel;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The calendar of the patient record (AppSharedPref's doctor patient): a month with the days
 * that have events marked, and the list of the month's events (of a tapped day only). The
 * filter screen (LayoutActivity) hides event types, the time picker hides events before a time
 * of day, and "Upcoming" shows the events to come (CalendarEventListFragment).
 */
public class CalendarNewMainFragment extends ModuleContainer implements MonthView.MonthViewDateClickListner {

    /**
     * Ties the filter screen's answer back in onActivityResult; only a RESULT_OK answer with this
     * code replaces the filters.
     */
    private static final int REQUEST_FILTER = 117;

    private MonthView monthView;
    private RecyclerView list;
    private TextView empty;
    private TextView time;
    private View monthPanel;
    private View upcoming;
    /**
     * The whole month as last fetched; it is never filtered in place, so each change can compute
     * the shown list from it again.
     */
    private List<CalendarEventModel> events = new ArrayList<>();
    /**
     * Event types with their selected flag; it stays empty until the types arrive, and while empty
     * isShown lets every type through.
     */
    private ArrayList<FilterModel> filters = new ArrayList<>();
    /** The tapped day, or null for the whole month. */
    private Calendar day;
    /** The picked time of day in minutes, or -1 for any time. */
    private int fromMinutes = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_main_fragment, container, false);
        monthView = view.findViewById(R.id.cal_month_view);
        monthView.setOnMonthViewClickListener(this);
        list = view.findViewById(R.id.cal_event_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        empty = view.findViewById(R.id.cal_no_events);
        time = view.findViewById(R.id.cal_time);
        time.setOnClickListener(v -> showTimePicker());
        monthPanel = view.findViewById(R.id.cal_month_panel);
        upcoming = view.findViewById(R.id.cal_upcoming_container);
        // The current filters go to LayoutActivity as a serializable extra, and the edited copy
        // comes back through onActivityResult.
        view.findViewById(R.id.cal_filter).setOnClickListener(v -> startActivityForResult(
                new Intent(getContext(), LayoutActivity.class).putExtra(LayoutActivity.EXTRA_FILTERS, filters), REQUEST_FILTER));
        view.findViewById(R.id.cal_upcoming).setOnClickListener(v -> toggleUpcoming());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        get(getString(R.string.calendar_types_route), response -> {
            filters = new Gson().fromJson(response.optJSONArray("message").toString(),
                    new TypeToken<ArrayList<FilterModel>>() {
                    }.getType());
            CalendarEventListFragment.typeLookupList = new ArrayList<>();
            for (FilterModel filter : filters) {
                CalendarEventListFragment.typeLookupList.add(filter.getType());
            }
        });
        loadMonth(Calendar.getInstance());
    }

    /** Whose events: the record's patient; empty for all the provider's patients. */
    protected String patientId() {
        return AppSharedPref.getDoctorPatient(getContext());
    }

    /**
     * Builds the adapter for the events that pass isShown; a subclass may return another adapter.
     */
    protected RecyclerView.Adapter<?> eventAdapter(ArrayList<CalendarEventModel> shown) {
        return new EventListWeekViewAdapter(getContext(), shown);
    }

    /** GETs the route; the callback runs only on a successful answer while the screen shows. */
    private void get(String route, WebServiceV2.WebServiceCallback callback) {
        Context context = getContext();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(false, response -> {
            // The answer can arrive after the fragment is detached, and isAdded skips the callback
            // then; a failed answer, or success other than 1, leaves the screen as it was.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                callback.onResponseRecieved(response);
            }
        }, UserPreference.getSessionToken(context), context, route);
    }

    private void loadMonth(Calendar month) {
        // Paging to another month drops the tapped day, so the new month's list starts with all
        // its days.
        day = null;
        // The month goes in as yyyy-MM in the US locale, so the digits do not depend on the device
        // language; the patient id follows it.
        String route = String.format(getString(R.string.calendar_events_route),
                new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()), patientId());
        get(route, response -> {
            events = new Gson().fromJson(response.optJSONArray("message").toString(),
                    new TypeToken<List<CalendarEventModel>>() {
                    }.getType());
            ArrayList<MonthViewDateModel> marked = new ArrayList<>();
            for (CalendarEventModel event : events) {
                Calendar start = DateUtils.getCalendarFromServerFormatLocalTimeZone(event.getStart());
                MonthViewDateModel model = new MonthViewDateModel();
                model.setDay(start.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH counts from 0, while MonthViewDateModel takes 1 for January,
                // hence the +1; two events on one day give two equal entries.
                model.setMonth(start.get(Calendar.MONTH) + 1);
                model.setYear(start.get(Calendar.YEAR));
                marked.add(model);
            }
            monthView.setMarkedDates(marked);
            showEvents();
        });
    }

    private boolean isShown(CalendarEventModel event) {
        for (FilterModel filter : filters) {
            // The type match ignores case, and only a matching deselected type hides an event; a
            // type with no filter entry always passes this step.
            if (filter.getType().equalsIgnoreCase(event.getType()) && !filter.isSelected()) {
                return false;
            }
        }
        Calendar start = DateUtils.getCalendarFromServerFormatLocalTimeZone(event.getStart());
        // Comparing year and day of year matches the same calendar day regardless of the time; a
        // null day means the whole month.
        if (day != null && (start.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                || start.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR))) {
            return false;
        }
        // The start becomes minutes since midnight: an event at 14:30 gives 870 and is kept when
        // the picker says 2:30 pm (870) or earlier, while -1 keeps every event.
        return fromMinutes < 0 || start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE) >= fromMinutes;
    }

    private void showEvents() {
        ArrayList<CalendarEventModel> shown = new ArrayList<>();
        for (CalendarEventModel event : events) {
            if (isShown(event)) {
                shown.add(event);
            }
        }
        // A new adapter is set each time instead of updating the old one, and the empty message
        // shows when no event passes.
        list.setAdapter(eventAdapter(shown));
        empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDateClickListener(Calendar calendar) {
        // The tapped day stays until another day is tapped or loadMonth runs.
        day = calendar;
        showEvents();
    }

    @Override
    public void onLeftClickListener(Calendar calendar) {
        loadMonth(calendar);
    }

    @Override
    public void onRightClickListener(Calendar calendar) {
        loadMonth(calendar);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            // A new deserialized copy replaces the old list; only the shown events are filtered
            // again, and the month is not fetched again.
            filters = (ArrayList<FilterModel>) data.getSerializableExtra(LayoutActivity.EXTRA_FILTERS);
            showEvents();
        }
    }

    private void toggleUpcoming() {
        // The upcoming container and the month panel take turns, so showing one hides the other.
        boolean show = upcoming.getVisibility() != View.VISIBLE;
        if (show) {
            // A new CalendarEventListFragment each time the list opens fetches fresh upcoming
            // events; closing only hides the container.
            getChildFragmentManager().beginTransaction().replace(R.id.cal_upcoming_container,
                    CalendarEventListFragment.newInstance(patientId())).commit();
        }
        upcoming.setVisibility(show ? View.VISIBLE : View.GONE);
        monthPanel.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private static ArrayList<TimepickerModel> values(String... values) {
        ArrayList<TimepickerModel> list = new ArrayList<>();
        for (String value : values) {
            list.add(new TimepickerModel(value, false));
        }
        return list;
    }

    private RecyclerView column(Dialog dialog, int id, ArrayList<TimepickerModel> values) {
        RecyclerView column = dialog.findViewById(id);
        column.setLayoutManager(new LinearLayoutManager(getContext()));
        column.setAdapter(new TimePickerAdapter(getContext(), values));
        return column;
    }

    /** The value of the column's selected row (the first row until another is picked). */
    private static String picked(RecyclerView column, ArrayList<TimepickerModel> values) {
        // Looks only at the rows the column has laid out, and maps the selected row back to its
        // adapter position to read the value.
        for (int i = 0; i < column.getChildCount(); i++) {
            View row = column.getChildAt(i);
            if (row.isSelected()) {
                return values.get(column.getChildAdapterPosition(row)).getValue();
            }
        }
        // With no selected row the first value counts: 12, 00 or am.
        return values.get(0).getValue();
    }

    /** Hour, minutes and am/pm columns; OK hides the events that start before that time. */
    private void showTimePicker() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.calnew_time_picker);
        // The hours run 12, 1 to 11 as on a 12-hour clock, and the minutes come in quarter hours.
        ArrayList<TimepickerModel> hours = values("12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        ArrayList<TimepickerModel> minutes = values("00", "15", "30", "45");
        ArrayList<TimepickerModel> halves = values("am", "pm");
        RecyclerView hourColumn = column(dialog, R.id.cal_hours, hours);
        RecyclerView minuteColumn = column(dialog, R.id.cal_minutes, minutes);
        RecyclerView halfColumn = column(dialog, R.id.cal_am_pm, halves);
        dialog.findViewById(R.id.cal_time_ok).setOnClickListener(v -> {
            String hour = picked(hourColumn, hours);
            String minute = picked(minuteColumn, minutes);
            boolean pm = picked(halfColumn, halves).equals("pm");
            // Converts to minutes since midnight: the hour mod 12 turns 12 into 0, then pm adds
            // 12. So 12:15 am gives 15, 12:00 pm gives 720, and 3:30 pm gives (3 + 12) * 60 + 30 =
            // 930.
            fromMinutes = (Integer.parseInt(hour) % 12 + (pm ? 12 : 0)) * 60 + Integer.parseInt(minute);
            // The label keeps the hour and minute as picked, with the am/pm word taken from the
            // resources.
            time.setText(getString(R.string.cal_from_time, hour, minute, getString(pm ? R.string.PM : R.string.AM)));
            dialog.dismiss();
            showEvents();
        });
        dialog.show();
    }
}
