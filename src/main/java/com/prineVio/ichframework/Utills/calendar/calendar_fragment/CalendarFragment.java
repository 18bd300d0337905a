package com.prineVio.ichframework.Utills.calendar.calendar_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * An inline calendar: a header with the selected day, which opens and closes the month below it.
 * Choosing a day (or goToDate) tells the listener. The options may be set before the view exists.
 */
public class CalendarFragment extends Fragment {

    /** Told of the chosen day, and of the month when the chosen day moves to another month. */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);

        void onMonthChange(Calendar calendar);
    }

    private OnDateSelectedListener listener;
    /**
     * The chosen day, starting as now. goToDate copies a time into it and never keeps the caller's
     * Calendar.
     */
    private final Calendar selected = Calendar.getInstance();
    /**
     * Null keeps the header colour from the layout.
     */
    private Integer selectedColor;
    private boolean futureDates = true;
    private boolean monthShown = true;
    private boolean headerShown = true;
    private Date minimumDate;
    private TextView header;
    private CalendarView monthView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        header = view.findViewById(R.id.calendar_header);
        monthView = view.findViewById(R.id.calendar_month_view);
        // A tap closes the month when it is visible and opens it otherwise.
        header.setOnClickListener(v -> toggleCalendarViewON(monthView.getVisibility() != View.VISIBLE));
        monthView.setOnDateChangeListener((calendarView, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // The month is 0-based here, as both CalendarView and Calendar count it.
            chosen.set(year, month, day);
            goToDate(chosen);
        });
        // Options set before the view existed are applied here, because the setters only touch the
        // view once it is there.
        if (!futureDates) {
            monthView.setMaxDate(System.currentTimeMillis());
        }
        if (minimumDate != null) {
            monthView.setMinDate(minimumDate.getTime());
        }
        showOptions();
        return view;
    }

    private void showOptions() {
        // Before onCreateView the options are only stored; onCreateView runs this again.
        if (header == null) {
            return;
        }
        header.setVisibility(headerShown ? View.VISIBLE : View.GONE);
        header.setText(DateUtils.convertDateToShortFormat(selected.getTime()));
        if (selectedColor != null) {
            header.setTextColor(selectedColor);
        }
        monthView.setVisibility(monthShown ? View.VISIBLE : View.GONE);
        // animate false and center true: it jumps to the selected day without animating.
        monthView.setDate(selected.getTimeInMillis(), false, true);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The colour the selected day is shown in. */
    public void setDateSelectedColor(int color) {
        selectedColor = color;
        showOptions();
    }

    /** Whether days after today can be chosen. */
    public void enableFutureDate(boolean enable) {
        futureDates = enable;
        if (monthView != null && !enable) {
            // The limit is the moment of this call and does not move forward later.
            monthView.setMaxDate(System.currentTimeMillis());
        }
    }

    /** The first day that can be chosen. */
    public void setMinimumDate(Date date) {
        minimumDate = date;
        if (monthView != null) {
            monthView.setMinDate(date.getTime());
        }
    }

    /** Shows or hides the month; the header then opens it. */
    public void calendarViewShow(boolean show) {
        toggleCalendarViewON(show);
    }

    public void toggleCalendarViewON(boolean on) {
        monthShown = on;
        showOptions();
    }

    public void hideShowCalendarHeader(boolean show) {
        headerShown = show;
        showOptions();
    }

    /** Chooses the day and tells the listener. */
    public void goToDate(Calendar calendar) {
        // Compared before selected is overwritten. The year counts too, so the same month of
        // another year is another month.
        boolean otherMonth = calendar.get(Calendar.YEAR) != selected.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != selected.get(Calendar.MONTH);
        selected.setTimeInMillis(calendar.getTimeInMillis());
        showOptions();
        if (listener != null) {
            // onMonthChange always comes before onDateSelected.
            if (otherMonth) {
                listener.onMonthChange(calendar);
            }
            listener.onDateSelected(calendar);
        }
    }
}
