package com.prineVio.ichframework.Utills;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

/**
 * A date picker for a date field: opens on the given day and writes the chosen day into the field
 * in server form, at midnight UTC (e.g. 1980-05-17T00:00:00.000Z), as the field's readers parse it.
 */
public class DatePickerPopup {

    private final Context context;
    private final String title;
    private final EditText dateField;
    private final int day;
    private final int month;
    private final int year;
    private final boolean pastOnly;

    /**
     * @param month    month of the year counted from 1
     * @param pastOnly true when no day after today may be chosen (a date of birth)
     */
    public DatePickerPopup(Context context, String title, EditText dateField, int day, int month, int year,
                           boolean pastOnly) {
        this.context = context;
        this.title = title;
        this.dateField = dateField;
        this.day = day;
        this.month = month;
        this.year = year;
        this.pastOnly = pastOnly;
    }

    /** Opens the picker for the anchor view (the date field). */
    public void show(View anchor) {
        // DatePickerDialog counts months from 0, so m + 1 turns June (5) into "06".
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, y, m, d) -> {
            String day = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d);
            // The day becomes midnight UTC, e.g. "1980-05-17" gives "1980-05-17T00:00:00.000Z", so
            // it never shifts by zone.
            dateField.setText(DateUtils.convertYYYY_MM_DDToServerFormat(day));
        }, year, month - 1, day);
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        if (pastOnly) {
            // The limit is the current moment, which keeps today as the last day that can be
            // picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }
}
