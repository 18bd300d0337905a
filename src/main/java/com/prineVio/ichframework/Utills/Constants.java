package com.prineVio.ichframework.Utills;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The framework's shared keys and settings: the keys of the server's JSON answers, the date
 * formats, the socket URL and idle timeout the app hands over, and the names of the local
 * broadcast that opens a module in the main container.
 */
public final class Constants {

    /** Key of the JSON answers' status: 1 on success, 0 on failure. */
    public static final String SUCCESS_KEY = "success";
    /** Key of the JSON answers' payload or error text. */
    public static final String MESSAGE_KEY = "message";

    /** The country preselected in the country lists. */
    public static final String DEFUALT_COUNTRY = "United States";

    /** Base URL of the socket server; the user's id is appended. Set by the app at start. */
    public static String URL_SOCKET;

    /** The idle timeout the server gives at login; set by the login screen. */
    public static int TIME_OUT;

    /** Server dates, such as "2020-01-02T03:04:05.678Z". */
    public static final SimpleDateFormat mYYYY_MM_DD_THH_MM_SS_SSS_Z =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /** Calendar event dates as they come from and go to the server. */
    public static final SimpleDateFormat mDateFormatForMyCalendarEventWhileRecieving2 =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /** Plain dates from the web services, such as a birth date "1950-04-30". */
    public static final SimpleDateFormat mMyCalendarWebServiceDateFormatter =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** Dates shown to the user, such as "Apr 30, 1950". */
    public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /** The app's numeric date, "MM/dd/yyyy", which callers split on "/". */
    public static final SimpleDateFormat mAppDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * Local broadcast asking the main container to open a module, as if picked in the drawer.
     * Sent by {@code Utils/Utility.navigationDrawerActionBroadcast}.
     */
    public static final String NAVIGATION_DRAWER_ACTION = "NAVIGATION_DRAWER_ACTION";
    /** Extra of {@link #NAVIGATION_DRAWER_ACTION}: the module's tag (int), e.g. 114 for the inbox. */
    public static final String NAVIGATION_DRAWER_MODULE_TAG = "module_tag";
    /** Optional extra of {@link #NAVIGATION_DRAWER_ACTION}: data for the module (String), a patient id. */
    public static final String NAVIGATION_DRAWER_MODULE_DATA = "module_data";

    /**
     * This class is never instantiated; every member is static. URL_SOCKET and TIME_OUT stay at
     * null and 0 until the app sets them. The date formats are single shared instances, and a
     * SimpleDateFormat keeps state while it works, so each one is used from one thread at a time.
     */
    private Constants() {
    }
}
