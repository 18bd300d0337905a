package com.prineVio.ichframework.Utills.calendar;

import androidx.fragment.app.DialogFragment;

/**
 * A date picker shown as a dialog. Screens keep a reference to it; the health tracker now picks
 * its day with the inline CalendarFragment instead.
 */
public class CalendarDatePickerFragment extends DialogFragment {
}
