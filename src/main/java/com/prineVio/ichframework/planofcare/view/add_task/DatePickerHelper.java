package com.prineVio.ichframework.planofcare.view.add_task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;

import java.util.Calendar;

/**
 * Picks a date into a text view in medium format ("Mar 05, 2024"). With two views the picker
 * opens on a tap of the first; with a start view it opens at once, not before the start date.
 */
public class DatePickerHelper {

    private final Context context;
    private final TextView dateView;

    public DatePickerHelper(Context context, TextView dateView) {
        this.context = context;
        this.dateView = dateView;
        // Opens on every tap, with no lower limit on the date.
        dateView.setOnClickListener(v -> show(null));
    }

    public DatePickerHelper(Context context, TextView dateView, TextView startView) {
        this.context = context;
        this.dateView = dateView;
        // Opens at once rather than on a tap; no click listener is set on this path.
        show(startView);
    }

    private void show(TextView startView) {
        // The dialog starts on the view's current date, or on today when the text cannot be read.
        Calendar shown = calendarOf(dateView);
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Midnight of the picked day, so no hours carry into the stored date; the milliseconds
            // keep their current value.
            picked.set(year, month, day, 0, 0, 0);
            // Written in medium format, the form calendarOf parses back when the picker opens
            // again.
            dateView.setText(DateUtils.getMediumFormatWithoutTimeZone(
                    DateUtils.convertDateToServerFormatWithoutTimeZone(picked.getTime())));
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (startView != null) {
            // Days before the start view's date cannot be picked; an unreadable start date means
            // today.
            dialog.getDatePicker().setMinDate(calendarOf(startView).getTimeInMillis());
        }
        dialog.show();
    }

    /** The date the view shows; today for "Today", "-" or no date. */
    private Calendar calendarOf(TextView view) {
        String text = view.getText().toString();
        Calendar calendar = text.equalsIgnoreCase(context.getString(R.string.today))
                ? null : DateUtils.getCalendarFromMediumFormat(text);
        return calendar == null ? Calendar.getInstance() : calendar;
    }
}
