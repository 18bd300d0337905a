/*
 * Turns a TextView into a date field: clicking it opens a DatePickerDialog, and the picked year,
 * month and day are stored in fields, written back to the TextView in short display format and
 * forwarded to an optional extra listener. A saved short-format date passed to the constructor
 * seeds the calendar, the text and the fields. The getters rebuild a Calendar from the fields and
 * format it several ways, and three of them return null while all three fields are zero.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class AdvanceFilterDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    TextView _textView;
    private Context _context;
    /**
     * The month is zero-based as in Calendar; all three fields at zero is read as no selection.
     */
    private int _day;
    private int _month;
    private int _year;
    /**
     * Seeded from the saved date, or set to now on the first click; it supplies the dialog's
     * starting date.
     */
    Calendar calendar;


    public void setDateSelectionListener(DatePickerDialog.OnDateSetListener dateSelectionListener) {
        this.listener = dateSelectionListener;
    }

    DatePickerDialog.OnDateSetListener listener;
    private boolean isDisableFutureDate;

    public AdvanceFilterDatePicker(Context context, TextView textView,String savedDate) {
        _textView = textView;
        _textView.setOnClickListener(this);
        _context = context;
        // If parsing throws, the exception is only printed and the fields stay zero.
        try {


            if (savedDate != null && !savedDate.trim().isEmpty())

            {
                calendar = DateUtils.getCalendarFromShortFormat(savedDate);
                textView.setText(savedDate);
                if (_year == 0) _year = calendar.get(Calendar.YEAR);
                if (_month == 0) _month = calendar.get(Calendar.MONTH);
                if (_day == 0) _day = calendar.get(Calendar.DAY_OF_MONTH);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear arrives zero-based and is stored unchanged.
        _year = year;
        _month = monthOfYear;
        _day = dayOfMonth;
        updateDisplay();
        // The extra listener is called only after the TextView already shows the new date.
        if(listener != null) listener.onDateSet(view, year, monthOfYear, dayOfMonth);
    }


    @Override
    public void onClick(View v) {
        if(calendar == null) {
            calendar= Calendar.getInstance(TimeZone.getDefault());
        }
        else{
            // Fills from the saved calendar only while nothing is selected, keeping later picks.
            if (_year == 0) {
                _year = calendar.get(Calendar.YEAR);
                _month = calendar.get(Calendar.MONTH);
                _day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }


        // The dialog opens at the calendar's date and is then moved to the last selection, if
        // there is one.
        DatePickerDialog dialog=new DatePickerDialog(_context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if(isDisableFutureDate)
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // Skipped while nothing is selected, so the dialog then shows the saved or today's date.
        if(_year != 0) dialog.updateDate(_year, _month, _day);
        dialog.show();
    }

    private void updateDisplay() {
        _textView.setText(getDisplayDate());
    }

    /**
     * Unlike the getters below, this one formats even when nothing is selected.
     */
    public String getDisplayDate(){
        Calendar cal = Calendar.getInstance();
        // set changes only year, month and day, so the time of day stays at the moment of the
        // call.
        cal.set(_year, _month, _day);
        return DateUtils.convertDateToShortFormatWithoutTimeZone(cal.getTime());
    }
    public String get_MM_DD_YYYY_Date(){
        // Returns null until a date has been picked or loaded.
        if(_year == 0 && _day == 0 && _month == 0){return null;}
        Calendar cal = Calendar.getInstance();
        cal.set(_year, _month, _day);
        return DateUtils.convertDateToShortFormat(cal.getTime());
    }
  public Calendar getSelectedCalender(){
        if(_year == 0 && _day == 0 && _month == 0){return null;}
        Calendar cal = Calendar.getInstance();
        cal.set(_year, _month, _day);
        return cal;
    }
    public String get_YYYY_MM_DD_Date(){
        if(_year == 0 && _day == 0 && _month == 0){return null;}
        Calendar cal = Calendar.getInstance();
        cal.set(_year, _month, _day);
        return DateUtils.convertDateTo_YYYY_MM_DD_WithoutTimeZone(cal.getTime());
    }
    /**
     * No empty check here, so it formats whatever the fields hold.
     */
    public String getServerDate(){
        Calendar cal = Calendar.getInstance();
        cal.set(_year, _month, _day);
        return DateUtils.convertDateToServerFormatWithoutTimeZone(cal.getTime());
    }

    /**
     * Lets another view open the same dialog and update the same fields.
     */
    public void setOnClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * Affects only dialogs opened after this call; each one then caps the selectable date at the
     * current moment.
     */
    public void disableFutureDateSelection() {
        isDisableFutureDate = true;
    }
}
