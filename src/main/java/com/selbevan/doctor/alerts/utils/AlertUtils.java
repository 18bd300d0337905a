/*
 * Turns server timestamps into short display labels for alerts: a localized today or yesterday
 * word, optionally with a time, for recent entries and a fuller date format for older ones.
 * getDays decides the day from the server-format string itself. getFormattedDate decides it from a
 * separate epoch-milliseconds value and uses the release date string only for the text. Both
 * compare calendar days, not 24-hour spans.
 */
package com.selbevan.doctor.alerts.utils;

import android.content.Context;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.hcp.connect.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AlertUtils {

    private static final String TAG = "AlertUtils" ;

    /**
     * Checks today first, then yesterday, and otherwise falls through to the medium date-time
     * format. Both relative branches build the same shape: the localized word, one space, then the
     * time taken from the same server string.
     */
    public static String getDays(String date, Context context ){
        Date date1 = DateUtils.getDateFromServerFormat(date);

        StringBuilder builder = new StringBuilder();
        if (Utility.isToday(date1)) {

            String today = context.getString(R.string.today);

            String time = DateUtils.getTimeStringFromServerFormat(date);
            builder.append(today).append(" ").append(time);

            return builder.toString();

        } else if (Utility.isYesterday(date1)) {

            String yesterday = context.getString(R.string.yesterday);

            String time = DateUtils.getTimeStringFromServerFormat(date);
            builder.append(yesterday).append(" ").append(time);

            return builder.toString();
        }

        return DateUtils.getDateTimeInMediumFormat(date);
    }

    /**
     * The day is judged from smsTimeInMilis in the device's default time zone, but the text comes
     * from releaseDate, so both arguments should describe the same moment. Today yields only a
     * time, yesterday only the localized word, and older days a short date.
     */
    public static String getFormattedDate(Context context, long smsTimeInMilis,String releaseDate) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        Calendar now = Calendar.getInstance();
        // Cloned so that stepping back one day leaves now untouched. Calendar.add rolls across
        // month and year boundaries, so on the first of a month yesterday becomes the last day of
        // the previous month.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        if (isSameDay(now, smsTime)) {
            // T and Z are quoted literals, so Z is matched as text rather than read as an offset.
            // Setting UTC makes the parsed value count as UTC instead of local time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return DateUtils.getTimeString(formatter, releaseDate);
        } else if (isSameDay(yesterday, smsTime)) {
            return context.getResources().getString(R.string.yesterday);
        } else {
            return DateUtils.getShortDateFormat(releaseDate);
        }
    }

    /**
     * Compares year and day-of-year rather than milliseconds, so 23:59 and 00:01 on the next date
     * differ, while any two times on the same date match. Both calendars must share a time zone
     * for this to hold.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
