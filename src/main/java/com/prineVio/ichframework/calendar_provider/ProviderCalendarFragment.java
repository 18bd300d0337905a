package com.prineVio.ichframework.calendar_provider;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.calendar.CalendarNewMainFragment;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;

import java.util.ArrayList;

/**
 * The provider's calendar (the drawer's calendar): the events of all the provider's patients.
 */
public class ProviderCalendarFragment extends CalendarNewMainFragment {

    /**
     * No single patient here: the provider's calendar covers all the provider's patients, so no id
     * is passed.
     */
    @Override
    protected String patientId() {
        return "";
    }

    @Override
    protected RecyclerView.Adapter<?> eventAdapter(ArrayList<CalendarEventModel> shown) {
        return new ProviderEventListViewAdapter(getContext(), shown);
    }
}
