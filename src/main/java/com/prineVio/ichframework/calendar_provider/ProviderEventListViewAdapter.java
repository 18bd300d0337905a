package com.prineVio.ichframework.calendar_provider;

import android.content.Context;

import com.prineVio.ichframework.calendar.adapters.EventListWeekViewAdapter;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;

import java.util.ArrayList;

/**
 * The provider's calendar events as rows, with the event icons of the calendar
 * (returnResourceForEventType, filter_images_selected).
 */
public class ProviderEventListViewAdapter extends EventListWeekViewAdapter {

    /**
     * Adds nothing to the week view adapter; the rows, icons and clicks all come from the parent.
     */
    public ProviderEventListViewAdapter(Context context, ArrayList<CalendarEventModel> events) {
        super(context, events);
    }
}
