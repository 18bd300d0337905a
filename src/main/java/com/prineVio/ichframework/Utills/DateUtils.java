package com.prineVio.ichframework.Utills;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions between the server format, an ISO-8601 instant such as
 * "2020-01-02T03:04:05.678Z", and the display formats: short "MM/dd/yyyy", medium "MMM dd, yyyy",
 * each optionally followed by the time "h:mm a".
 * <p>
 * Plain server strings are UTC instants and are shown on the device's clock. The
 * "WithoutTimeZone" members treat the server string as a wall-clock time instead (task dates):
 * it is read and written in the device's zone, so the day never shifts. A Date is an instant and
 * is always shown on the device's clock.
 */
public final class DateUtils {

    private static final String TAG = "DateUtils";

    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The time and 'Z' are literal text, so formatting writes the day in the given zone with a
     * fixed midnight.
     */
    private static final String SERVER_WITHOUT_TIME = "yyyy-MM-dd'T'00:00:00.000'Z'";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String SHORT = "MM/dd/yyyy";
    private static final String MEDIUM = "MMM dd, yyyy";
    private static final String TIME = "h:mm a";

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private DateUtils() {
    }

    private static SimpleDateFormat formatter(String pattern, TimeZone zone) {
        // A new formatter per call: SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Every pattern is read and written in an explicit zone; the choice of UTC or device zone
        // decides which day a string shows.
        format.setTimeZone(zone);
        return format;
    }

    private static String format(String pattern, TimeZone zone, Date date) {
        return formatter(pattern, zone).format(date);
    }

    /** Parses text with the formatter; null when the text is null or does not fit. */
    private static Date parse(SimpleDateFormat format, String text) {
        if (text == null) {
            return null;
        }
        try {
            // parse(String) reads a leading match and ignores trailing text. The formatter is
            // lenient, so "2020-13-01" rolls over into January 2021 instead of failing.
            return format.parse(text);
        } catch (ParseException e) {
            LogUtils.LOGD(TAG, "Unparseable date: " + text);
            return null;
        }
    }

    private static Date parse(String pattern, TimeZone zone, String text) {
        return parse(formatter(pattern, zone), text);
    }

    /** Reformats text from one pattern to another; fallback when it does not parse. */
    private static String convert(String text, String from, TimeZone fromZone, String to,
                                  TimeZone toZone, String fallback) {
        Date date = parse(from, fromZone, text);
        // Callers choose the fallback: "" for most of them, null for the medium wall-clock date.
        return date == null ? fallback : format(to, toZone, date);
    }

    private static Calendar toCalendar(Date date, TimeZone zone) {
        if (date == null) {
            return null;
        }
        // A calendar in the given zone makes its fields report that zone's day and time.
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(date);
        return calendar;
    }

    private static boolean isSameDayAsToday(Date date) {
        if (date == null) {
            return false;
        }
        // The date and today are both compared on the device's clock, by year and day of year.
        Calendar day = toCalendar(date, TimeZone.getDefault());
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    // ---- Date to server strings ----

    /** The instant as a UTC server string. */
    public static String convertDateToServerFormat(Date date) {
        // For example, 09:30 on a UTC-5 device gives "…T14:30:00.000Z".
        return format(SERVER, UTC, date);
    }

    /** The current instant as a UTC server string. */
    public static String getCurrentDateInServerFormat() {
        return convertDateToServerFormat(new Date());
    }

    /** The UTC day of the instant as "yyyy-MM-dd", the form the graph routes take. */
    public static String convertDateToServerFormat2(Date date) {
        // This is the UTC day, which can differ from the device's: 20:00 on Jan 1 in UTC-5 gives
        // "…-01-02".
        return format(YYYY_MM_DD, UTC, date);
    }

    /** The device's wall-clock time written in server form, with no shift to UTC. */
    public static String convertDateToServerFormatWithoutTimeZone(Date date) {
        // For example, 09:30 on a UTC-5 device gives "…T09:30:00.000Z", although the instant is
        // 14:30 UTC.
        return format(SERVER, TimeZone.getDefault(), date);
    }

    /** The device's current wall-clock time in server form, with no shift to UTC. */
    public static String getServerDateWithoutTimeZoneFromNow() {
        return convertDateToServerFormatWithoutTimeZone(new Date());
    }

    /** The device's day at midnight in server form, with no shift to UTC. */
    public static String convertDateToServerFormatWithoutTime(Date date) {
        // For example, any time on Jan 2 on the device gives "…-01-02T00:00:00.000Z".
        return format(SERVER_WITHOUT_TIME, TimeZone.getDefault(), date);
    }

    /** The device's day as "yyyy-MM-dd". */
    public static String convertDateTo_YYYY_MM_DD_WithoutTimeZone(Date date) {
        return format(YYYY_MM_DD, TimeZone.getDefault(), date);
    }

    // ---- Date to display strings (device clock) ----

    public static String convertDateToShortFormat(Date date) {
        return format(SHORT, TimeZone.getDefault(), date);
    }

    public static String convertDateToShortFormatWithoutTimeZone(Date date) {
        // This gives the same result as convertDateToShortFormat, since a Date carries no zone.
        return format(SHORT, TimeZone.getDefault(), date);
    }

    public static String convertDateTimeToShortFormat(Date date) {
        return format(SHORT + " " + TIME, TimeZone.getDefault(), date);
    }

    public static String convertDateTimeToMediumFormat(Date date) {
        return format(MEDIUM + " " + TIME, TimeZone.getDefault(), date);
    }

    /**
     * For a date whose UTC wall-clock time was parsed as device time (a server string read without
     * a zone): moves it by the device's offset so the device clock shows the true local time.
     */
    public static Date convertToLocalTimeZone(Date date) {
        long time = date.getTime();
        // The offset is the device's at that instant, summer time included. For example, "15:00Z"
        // read as 15:00 in UTC-5 is moved by -5h and then shows 10:00.
        return new Date(time + TimeZone.getDefault().getOffset(time));
    }

    // ---- Server strings (UTC) to dates and display strings; "" when unparseable ----

    /** The instant of a UTC server string, or null when it does not parse. */
    public static Date getDateFromServerFormat(String serverDate) {
        return parse(SERVER, UTC, serverDate);
    }

    /** A calendar in UTC, so its fields give the server's own day and time; null if unparseable. */
    public static Calendar getCalendarFromServerFormat(String serverDate) {
        // For example, "2020-01-02T03:04:05.678Z" gives HOUR_OF_DAY 3 on any device.
        return toCalendar(getDateFromServerFormat(serverDate), UTC);
    }

    /** A calendar on the device's zone for a UTC server string; null if unparseable. */
    public static Calendar getCalendarFromServerFormatLocalTimeZone(String serverDate) {
        return toCalendar(getDateFromServerFormat(serverDate), TimeZone.getDefault());
    }

    public static String getShortDateFormat(String serverDate) {
        // The day is shown on the device's clock: "2020-01-02T03:00:00.000Z" in UTC-5 shows
        // "01/01/2020".
        return convert(serverDate, SERVER, UTC, SHORT, TimeZone.getDefault(), "");
    }

    public static String getMediumDateFormat(String serverDate) {
        return convert(serverDate, SERVER, UTC, MEDIUM, TimeZone.getDefault(), "");
    }

    public static String getDateTimeInShortFormat(String serverDate) {
        return convert(serverDate, SERVER, UTC, SHORT + " " + TIME, TimeZone.getDefault(), "");
    }

    public static String getDateTimeInMediumFormat(String serverDate) {
        return convert(serverDate, SERVER, UTC, MEDIUM + " " + TIME, TimeZone.getDefault(), "");
    }

    public static String getTimeStringFromServerFormat(String serverDate) {
        return convert(serverDate, SERVER, UTC, TIME, TimeZone.getDefault(), "");
    }

    /** Parses date with the given formatter and gives its time on the device clock, or "". */
    public static String getTimeString(SimpleDateFormat parser, String date) {
        Date parsed = parse(parser, date);
        // The parser's own zone decides the instant; only the output uses the device clock.
        return parsed == null ? "" : format(TIME, TimeZone.getDefault(), parsed);
    }

    /** True when the UTC server instant falls on the device's current day. */
    public static boolean isToday(String serverDate) {
        return isSameDayAsToday(getDateFromServerFormat(serverDate));
    }

    // ---- Wall-clock server strings (task dates); short: "" and medium: null when unparseable ----

    /** True when the wall-clock server date is the device's current day. */
    public static boolean isTodayWithoutTimeZone(String serverDate) {
        // The digits are read as device time and the 'Z' is ignored as literal text.
        return isSameDayAsToday(parse(SERVER, TimeZone.getDefault(), serverDate));
    }

    public static String getShortFormatWithoutTimeZone(String serverDate) {
        TimeZone zone = TimeZone.getDefault();
        return convert(serverDate, SERVER, zone, SHORT, zone, "");
    }

    public static String getMediumFormatWithoutTimeZone(String serverDate) {
        TimeZone zone = TimeZone.getDefault();
        // Unlike the short form, this gives null when the date cannot be parsed, so callers check
        // for null.
        return convert(serverDate, SERVER, zone, MEDIUM, zone, null);
    }

    // ---- Display strings back to calendars and server strings ----

    /** A device-zone calendar for a medium date, or null if unparseable. */
    public static Calendar getCalendarFromMediumFormat(String mediumDate) {
        return toCalendar(parse(MEDIUM, TimeZone.getDefault(), mediumDate), TimeZone.getDefault());
    }

    /** A device-zone calendar for a short date, or null if unparseable. */
    public static Calendar getCalendarFromShortFormat(String shortDate) {
        return toCalendar(parse(SHORT, TimeZone.getDefault(), shortDate), TimeZone.getDefault());
    }

    /** A medium date as midnight of that day in wall-clock server form, or "" if unparseable. */
    public static String convertMediumFormatToServerFormatWithoutTimeZone(String mediumDate) {
        TimeZone zone = TimeZone.getDefault();
        // A medium date parses at midnight, so "Apr 30, 1950" gives "1950-04-30T00:00:00.000Z".
        return convert(mediumDate, MEDIUM, zone, SERVER, zone, "");
    }

    /** A "yyyy-MM-dd" day (a birth date) as midnight UTC in server form, or "" if unparseable. */
    public static String convertYYYY_MM_DDToServerFormat(String date) {
        // UTC on both sides keeps the day unchanged on any device.
        return convert(date, YYYY_MM_DD, UTC, SERVER, UTC, "");
    }

    /** A "yyyy-MM-dd" day (a birth date) in short format, the same day, or "" if unparseable. */
    public static String getYYYY_MM_DDToShortFormat(String date) {
        // Both sides use UTC, so "1950-04-30" gives "04/30/1950" everywhere.
        return convert(date, YYYY_MM_DD, UTC, SHORT, UTC, "");
    }
}
