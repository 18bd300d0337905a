/*
 * Rebuilds its whole grid from four pieces of state: the shown month, the marked days, the
 * selected day and the time-tracking flag. Every change to them, from taps, arrows or the public
 * setters, ends in showMonth, which redraws the weekday row, the leading blanks and one cell per
 * day. Calendars handed to the listener are clones, so it cannot change the view's own state.
 */
package com.prineVio.ichframework.Utills.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month of days under a header with the month's name and arrows to the previous and next
 * month. Marked days (MonthViewDateModel) are highlighted; a tapped day is selected and given to
 * the listener, and so is the month the arrows move to. In time-tracking mode days after today
 * can't be picked.
 */
public class MonthView extends LinearLayout {

    /**
     * Kept on day 1 of the shown month.
     */
    private final Calendar month = Calendar.getInstance();
    private final List<MonthViewDateModel> marked = new ArrayList<>();
    /**
     * Null while no day is selected; then no cell is shaded.
     */
    private Calendar selected;
    private boolean timeTracking;
    private MonthViewDateClickListner listener;
    private TextView title;
    private GridLayout days;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** markedDates: the days to highlight; markToday also selects today. */
    public MonthView(Context context, ArrayList<MonthViewDateModel> markedDates, boolean markToday) {
        super(context);
        marked.addAll(markedDates);
        if (markToday) {
            selected = Calendar.getInstance();
        }
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Attaches the month_view layout to this view; the title, grid and arrow ids are looked up
        // in it.
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        title = findViewById(R.id.month_title);
        days = findViewById(R.id.month_days);
        // Day 1 lets showMonth read the weekday the month starts on from this calendar.
        month.set(Calendar.DAY_OF_MONTH, 1);
        findViewById(R.id.month_previous).setOnClickListener(v -> moveMonth(-1));
        findViewById(R.id.month_next).setOnClickListener(v -> moveMonth(1));
        showMonth();
    }

    private void moveMonth(int step) {
        // The grid is redrawn before the listener hears of the new month.
        month.add(Calendar.MONTH, step);
        showMonth();
        if (listener != null) {
            if (step < 0) {
                listener.onLeftClickListener((Calendar) month.clone());
            } else {
                listener.onRightClickListener((Calendar) month.clone());
            }
        }
    }

    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        // Clears every cell, the weekday row included, before adding them again.
        days.removeAllViews();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int weekday = Calendar.SUNDAY; weekday <= Calendar.SATURDAY; weekday++) {
            days.addView(cell(weekdays[weekday]));
        }
        // Number of empty cells before day 1, e.g. a month starting on Wednesday gives 4 minus 1,
        // so 3 blanks.
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            days.addView(cell(""));
        }
        Calendar today = Calendar.getInstance();
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // Each day's calendar is a copy of the month, keeping its time of day.
            Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            TextView cell = cell(String.valueOf(day));
            // Compares full instants, not just dates, against the current moment.
            boolean future = date.after(today);
            // A disabled cell does not fire its click listener, so a day after today can't be
            // picked in time-tracking mode.
            cell.setEnabled(!(timeTracking && future));
            if (isMarked(date)) {
                cell.setTypeface(null, Typeface.BOLD);
                cell.setTextColor(ContextCompat.getColor(getContext(), R.color.app_color));
            }
            if (selected != null && sameDay(date, selected)) {
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            }
            cell.setOnClickListener(v -> {
                // Selects the cell's own calendar, then redraws so the shading moves to it.
                selected = date;
                showMonth();
                if (listener != null) {
                    listener.onDateClickListener((Calendar) date.clone());
                }
            });
            days.addView(cell);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Width 0 with column weight 1 gives every column an equal share of the width.
        params.width = 0;
        params.height = getResources().getDimensionPixelSize(R.dimen.month_view_day_height);
        cell.setLayoutParams(params);
        return cell;
    }

    private boolean isMarked(Calendar date) {
        for (MonthViewDateModel model : marked) {
            // Models count months from 1, Calendar from 0, hence the +1.
            if (model.getYear() == date.get(Calendar.YEAR) && model.getMonth() == date.get(Calendar.MONTH) + 1
                    && model.getDay() == date.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameDay(Calendar first, Calendar second) {
        // Year and day of year only, so the time of day does not matter.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Highlights these days instead of the ones marked before. */
    public void setMarkedDates(List<MonthViewDateModel> markedDates) {
        marked.clear();
        // The given list is copied, so later changes to it do not show until this is called again.
        marked.addAll(markedDates);
        showMonth();
    }

    /** Shows the month of date with the date selected; with notify the listener is told too. */
    public void GoToDate(Date date, boolean notify) {
        selected = Calendar.getInstance();
        selected.setTime(date);
        month.setTime(date);
        // Back to day 1 as in init, while selected keeps the exact date.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
        if (notify && listener != null) {
            listener.onDateClickListener((Calendar) selected.clone());
        }
    }

    /** In time-tracking mode days after today can't be picked. */
    public void setTimeTracking(boolean timeTracking) {
        this.timeTracking = timeTracking;
        showMonth();
    }

    public void setOnMonthViewClickListener(MonthViewDateClickListner listener) {
        // Only stored; nothing is redrawn.
        this.listener = listener;
    }

    /** Told the tapped day, and the first day of the month the arrows moved to. */
    public interface MonthViewDateClickListner {
        void onDateClickListener(Calendar calendar);

        void onLeftClickListener(Calendar calendar);

        void onRightClickListener(Calendar calendar);
    }
}
