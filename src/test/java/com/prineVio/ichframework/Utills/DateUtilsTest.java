/*
 * Each test runs with the default time zone set to New York and puts the previous zone back
 * afterwards. The tests compare methods that read server strings as UTC with those whose names end
 * in WithoutTimeZone, which keep the written clock time and day.
 */
package com.prineVio.ichframework.Utills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** DateUtils on a device in New York, where 03:04 UTC on Jan 2 is 10:04 PM on Jan 1. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * New York is UTC−5 in January, so this instant falls at 22:04 on Jan 1 on the device.
     */
    private static final String SERVER = "2020-01-02T03:04:05.678Z";
    private TimeZone savedZone;

    @Before
    public void setZone() {
        // Saved so the zone can be restored afterwards and later tests in the same JVM are not
        // shifted.
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Builds a date in the default zone. The month is zero-based, so callers pass Calendar
     * constants.
     */
    private static Date local(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    @Test
    public void serverStringsAreUtcShownOnDeviceClock() {
        Date instant = DateUtils.getDateFromServerFormat(SERVER);
        // The round trip keeps both the milliseconds and the UTC clock time.
        assertEquals(SERVER, DateUtils.convertDateToServerFormat(instant));
        // This format keeps the UTC day, Jan 2, while the display formats below show Jan 1.
        assertEquals("2020-01-02", DateUtils.convertDateToServerFormat2(instant));
        assertEquals("01/01/2020", DateUtils.getShortDateFormat(SERVER));
        assertEquals("Jan 01, 2020", DateUtils.getMediumDateFormat(SERVER));
        assertEquals("01/01/2020 10:04 PM", DateUtils.getDateTimeInShortFormat(SERVER));
        assertEquals("Jan 01, 2020 10:04 PM", DateUtils.getDateTimeInMediumFormat(SERVER));
        assertEquals("10:04 PM", DateUtils.getTimeStringFromServerFormat(SERVER));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A parser set to UTC gives the same device-clock time as the built-in reading.
        assertEquals("10:04 PM", DateUtils.getTimeString(utc, SERVER));
        // The plain calendar keeps the server's (UTC) day; the local one the device's day.
        assertEquals(2, DateUtils.getCalendarFromServerFormat(SERVER).get(Calendar.DAY_OF_MONTH));
        assertEquals(1, DateUtils.getCalendarFromServerFormatLocalTimeZone(SERVER).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void withoutTimeZoneKeepsTheWallClock() {
        // The written day, Jan 2, is kept even though the instant falls on Jan 1 on the device.
        assertEquals("01/02/2020", DateUtils.getShortFormatWithoutTimeZone(SERVER));
        assertEquals("Jan 02, 2020", DateUtils.getMediumFormatWithoutTimeZone(SERVER));
        Date date = local(2020, Calendar.JANUARY, 2, 3, 4);
        // The local wall clock is written out with the Z suffix and no shift.
        assertEquals("2020-01-02T03:04:00.000Z", DateUtils.convertDateToServerFormatWithoutTimeZone(date));
        assertEquals("2020-01-02T00:00:00.000Z", DateUtils.convertDateToServerFormatWithoutTime(date));
        assertEquals("2020-01-02", DateUtils.convertDateTo_YYYY_MM_DD_WithoutTimeZone(date));
        assertEquals("2020-01-02T00:00:00.000Z",
                DateUtils.convertMediumFormatToServerFormatWithoutTimeZone("Jan 02, 2020"));
    }

    @Test
    public void displayFormatsShowAndReadBackTheDeviceDay() {
        // 23:30 is late enough that any reading as UTC would land on Mar 10. Getting Mar 9 back
        // shows that the device zone is used.
        Date date = local(2020, Calendar.MARCH, 9, 23, 30);
        assertEquals("03/09/2020", DateUtils.convertDateToShortFormat(date));
        assertEquals("03/09/2020", DateUtils.convertDateToShortFormatWithoutTimeZone(date));
        assertEquals("03/09/2020 11:30 PM", DateUtils.convertDateTimeToShortFormat(date));
        assertEquals("Mar 09, 2020 11:30 PM", DateUtils.convertDateTimeToMediumFormat(date));
        Calendar shortCal = DateUtils.getCalendarFromShortFormat("03/09/2020");
        Calendar mediumCal = DateUtils.getCalendarFromMediumFormat("Mar 09, 2020");
        // Parsing a date-only string gives local midnight.
        assertEquals(local(2020, Calendar.MARCH, 9, 0, 0), shortCal.getTime());
        assertEquals(shortCal.getTime(), mediumCal.getTime());
    }

    @Test
    public void convertToLocalTimeZoneMovesAUtcWallClockToDeviceTime() throws Exception {
        // Parsed with no zone, 03:04 is read as New York wall clock. convertToLocalTimeZone must
        // shift it by the zone offset to reach the true UTC instant.
        Date readAsLocal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(SERVER);
        assertEquals(DateUtils.getDateFromServerFormat(SERVER), DateUtils.convertToLocalTimeZone(readAsLocal));
    }

    @Test
    public void birthDatesKeepTheirDay() {
        // Date-only input becomes midnight with Z, so the day does not move.
        assertEquals("1980-05-17T00:00:00.000Z", DateUtils.convertYYYY_MM_DDToServerFormat("1980-05-17"));
        assertEquals("05/17/1980", DateUtils.getYYYY_MM_DDToShortFormat("1980-05-17"));
    }

    @Test
    public void isTodayReadsUtcAndWithoutTimeZoneReadsWallClock() {
        // The current time, in each method's own format, counts as today.
        assertTrue(DateUtils.isToday(DateUtils.getCurrentDateInServerFormat()));
        assertTrue(DateUtils.isTodayWithoutTimeZone(DateUtils.getServerDateWithoutTimeZoneFromNow()));
        // 00:30 UTC today is yesterday evening in New York.
        String earlyToday = DateUtils.convertDateTo_YYYY_MM_DD_WithoutTimeZone(new Date()) + "T00:30:00.000Z";
        assertTrue(DateUtils.isTodayWithoutTimeZone(earlyToday));
        assertFalse(DateUtils.isToday(earlyToday));
    }

    @Test
    public void unparseableInputGivesWhatCallersCheck() {
        // Bad or null input yields null, an empty string or false instead of an exception.
        assertNull(DateUtils.getDateFromServerFormat("bad"));
        assertNull(DateUtils.getCalendarFromServerFormat(null));
        assertNull(DateUtils.getCalendarFromShortFormat("bad"));
        assertEquals("", DateUtils.getMediumDateFormat("bad"));
        assertEquals("", DateUtils.getDateTimeInMediumFormat(null));
        assertEquals("", DateUtils.convertYYYY_MM_DDToServerFormat("bad"));
        // A task with no due date shows "DUE- " in its row and "Due: " in its details.
        assertEquals("", DateUtils.getShortFormatWithoutTimeZone(""));
        assertFalse(DateUtils.isToday("bad"));
        assertFalse(DateUtils.isTodayWithoutTimeZone(null));
    }
}
