/*
 * Fetches the upcoming events for one patient id and shows them in a list, with an empty message
 * when there are none. The id comes from the arguments set in newInstance and is put into the
 * route; the message array of the answer is parsed with Gson into the adapter. typeLookupList is
 * static and is written by CalendarNewMainFragment once the event types load.
 */
package com.prineVio.ichframework.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prineVio.ichframework.calendar.model.GetupcomingEventModel;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming events (of the patient in the "patientId" argument, or of all the provider's
 * patients when it is empty), soonest first.
 */
public class CalendarEventListFragment extends Fragment {

    /** The calendar's event types, in the server's order (the order of the event icons). */
    public static List<String> typeLookupList;

    /**
     * Keeping the id in the arguments means it is still there when the system recreates the
     * fragment; an empty id is passed on as it is.
     */
    public static CalendarEventListFragment newInstance(String patientId) {
        CalendarEventListFragment fragment = new CalendarEventListFragment();
        Bundle args = new Bundle();
        args.putString("patientId", patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_event_list_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.cal_upcoming_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        View empty = view.findViewById(R.id.cal_upcoming_empty);
        Context context = getContext();
        // requireArguments throws if the fragment was made without arguments, as by the plain
        // constructor.
        String route = String.format(getString(R.string.calendar_upcoming_route), requireArguments().getString("patientId"));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(false, response -> {
            // The answer can arrive after the fragment was removed, and isAdded skips it then; a
            // failed answer, or success other than 1, leaves both the list and the empty view as
            // inflated.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                ArrayList<GetupcomingEventModel> events = new Gson().fromJson(response.optJSONArray("message").toString(),
                        new TypeToken<ArrayList<GetupcomingEventModel>>() {
                        }.getType());
                list.setAdapter(new EventListViewAdapter(context, events));
                // The empty message and the list take turns, so a later answer with events hides
                // the message again.
                empty.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, UserPreference.getSessionToken(context), context, route);
        return view;
    }
}
