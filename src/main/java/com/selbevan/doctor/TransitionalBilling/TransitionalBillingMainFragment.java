/*
 * Shows a patient's discharge date and follow-up events three ways: a text list, an event list
 * with action buttons, and a month calendar with marked days. In portrait, onCreateView starts a
 * chain of two requests. The discharge callback stores the record's id and date, then requests
 * that id's events. The event callback then builds all three views. Both callbacks read fields set
 * in onCreateView, so mContext, view and dischargeInfoModel must exist before the first request is
 * sent.
 */
package com.selbevan.doctor.TransitionalBilling;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.calendar.MonthView;
import com.prineVio.ichframework.Utills.calendar.MonthViewDateModel;
import com.prineVio.ichframework.Utills.calendar.weekviewdemo.MainActivity;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorTransitionalBillingWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.TransitionalBilling.adapter.EventAdapter;
import com.selbevan.doctor.TransitionalBilling.model.DischargeInfoModel;
import com.selbevan.doctor.TransitionalBilling.model.EventInfoModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitionalBillingMainFragment extends Fragment {

    /**
     * Root view, container, inflater and saved state are kept from onCreateView; eventCallback
     * later searches the root view for the calendar layout.
     */
    View view;
    ViewGroup container;
    LayoutInflater inflater;
    Bundle savedInstanceState;

    /**
     * Set by getDeviceOrientaion; true means no request was sent for this view.
     */
    boolean isLandscape;

    Context mContext;

    /**
     * Filled by dischargeInfoCallback; its id keys the event request and its date heads the first
     * row of calendarList.
     */
    DischargeInfoModel dischargeInfoModel;
    /**
     * Discharge date in the app format, later split into a calendar marker; stays null until a
     * discharge record arrives.
     */
    String appFormatDischargeDate;

    CalendarView calendar;
    ListView calendarList;
    ListView eventList;

    //Callback
    /**
     * Patient discharge Info callback
     */
    WebServiceV2.WebServiceCallback dischargeInfoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            try {
                // A missing success key makes getString throw; the JSONException is caught below,
                // so neither the model nor the event request is touched.
                if (jobj != null && jobj.getString("success").equals("1")) {
                    JSONArray jsonArray = jobj.getJSONArray("message");
                    // Each element overwrites the id and both dates, so with several records the
                    // last one wins; an empty array sets nothing, yet the event request below is
                    // still sent.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dobj = jsonArray.getJSONObject(i);

                        String id = dobj.optString("_id");
                        String date = dobj.optString("Date");
                        dischargeInfoModel.setId(id);

                        // The same raw date is converted twice: mDateFormatter for the display
                        // text, mAppDateFormat for the form that splitDateInMMDDYYYY splits on
                        // '/'.
                        String formattedDate = Utils.ConvertDateFomat(date, Constants.mDateFormatForMyCalendarEventWhileRecieving2, Constants.mDateFormatter);

                        appFormatDischargeDate = Utils.ConvertDateFomat(date, Constants.mDateFormatForMyCalendarEventWhileRecieving2, Constants.mAppDateFormat);

                        dischargeInfoModel.setDate(formattedDate);
                    }
                    //Now call patient event GET API
                    String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
                    // The event request is keyed by the stored discharge id, so it has to follow
                    // the loop.
                    DoctorTransitionalBillingWebService.getInstance(mContext).getPatientEventInfo(true, eventCallback, sessionToken, dischargeInfoModel.getId());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Patient Event Info callback
     */
    WebServiceV2.WebServiceCallback eventCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {

            if (jobj != null) {
                try {
                    ArrayList<EventInfoModel> eventList = new ArrayList<EventInfoModel>();
                    // arry feeds the text list and appArry the calendar markers; both start with
                    // the discharge entry ahead of the events.
                    ArrayList<String> arry = new ArrayList<String>();
                    ArrayList<String> appArry = new ArrayList<String>();
                    arry.add("Discharge Date: "+dischargeInfoModel.getDate());

                    // appArry has one entry per dated row of arry, because each entry becomes one
                    // calendar marker. No discharge marker is added when no date was received.
                    if (appFormatDischargeDate != null) {
                        appArry.add(appFormatDischargeDate);
                    }

                    // The lists and calendar are built only when success is "1"; any other
                    // response leaves the views as they were.
                    if (jobj.getString("success").equals("1")) {
                        JSONArray jsonArray = jobj.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EventInfoModel model = new EventInfoModel();
                            JSONObject dobj = jsonArray.getJSONObject(i);

                            String id = dobj.optString("id");
                            String info = dobj.optString("info");
                            String title = dobj.optString("title");
                            String type = dobj.optString("type");
                            String status = dobj.optString("status");
                            String start = dobj.optString("start");
                            String end = dobj.optString("end");
                            String comment = dobj.optString("comment");

                            // Start and end get the display format for the model, but only start
                            // gets the app format, so each event marks one calendar day, its start
                            // day.
                            String formattedDateStart = Utils.ConvertDateFomat(start, Constants.mDateFormatForMyCalendarEventWhileRecieving2, Constants.mDateFormatter);
                            String formattedDateEnd = Utils.ConvertDateFomat(end, Constants.mDateFormatForMyCalendarEventWhileRecieving2, Constants.mDateFormatter);

                            String appDateFormat = Utils.ConvertDateFomat(start, Constants.mDateFormatForMyCalendarEventWhileRecieving2, Constants.mAppDateFormat);

                            model.setId(id);
                            model.setInfo(info);
                            model.setTitle(title);
                            model.setType(type);
                            model.setStatus(status);
                            model.setStart(formattedDateStart);
                            model.setEnd(formattedDateEnd);
                            model.setComment(comment);
                            eventList.add(model);


                            // Rows are numbered from the loop index, so the first event is
                            // labelled 0; with two events, arry holds the discharge row plus rows
                            // numbered 0 and 1.
                            arry.add(mContext.getResources().getString(R.string.str_date) +i+ ": " + formattedDateStart);

                            appArry.add(appDateFormat);


                        }

                        // simple_list_item_1 with text1 shows each string of arry as one plain
                        // row.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, arry);
                        calendarList.setAdapter(adapter);

                        //Event List
                        EventAdapter adapter2 = new EventAdapter(mContext, eventList);
                        // The local eventList declared above shadows the ListView field of the
                        // same name, so the field is reached through
                        // TransitionalBillingMainFragment.this.
                        TransitionalBillingMainFragment.this.eventList.setAdapter(adapter2);

                        //Split the Date MM/dd/yyyy
                        splitDateInMMDDYYYY(appArry);


                        // A new MonthView is added to myCalendarLayout only while isCalled is
                        // false; each added view stays in the layout.
                        if (!isCalled) {
                            MonthView monthView = new MonthView(mContext, myDateList,true);
                            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.myCalendarLayout);
                            mainLayout.addView(monthView);
                            // Date clicks are only logged; Calendar.MONTH is zero-based, so a
                            // March date is logged with month 2.
                            monthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
                                @Override
                                public void onDateClickListener(Calendar clickDateCal) {
                                    Log.d("Date Clicked", clickDateCal.get(Calendar.MONTH) + " " +
                                            clickDateCal.get(Calendar.DAY_OF_MONTH) + " " +
                                            clickDateCal.get(Calendar.YEAR) + " ");
                                }

                                @Override
                                public void onLeftClickListener(Calendar calendar) {

                                }

                                @Override
                                public void onRightClickListener(Calendar calendar) {

                                }
                            });

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    };


    boolean isCalled = false;
    String[] colorArray = {"#CE93D8", "#EC407A", "#81D4FA", "#26C6DA", "#81C784", "#FFAB00"};
    /**
     * Marker dates for MonthView; splitDateInMMDDYYYY clears and refills this list on each
     * successful event response.
     */
    ArrayList<MonthViewDateModel> myDateList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_transition_billing, container, false);
        mContext = getActivity();
        this.container = container;
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        // Created before any request so that both callbacks can write to it and read from it.
        dischargeInfoModel = new DischargeInfoModel();
        getUIControl(view);
        // Runs last, because it may start the request whose callbacks use mContext and the views
        // resolved above.
        getDeviceOrientaion();
        return view;
    }



    /**
     * Set UI Control
     */
    void getUIControl(View view) {
        calendarList = (ListView) view.findViewById(R.id.calendarListView);
        eventList = (ListView) view.findViewById(R.id.eventListView);
        Button button = (Button) view.findViewById(R.id.button);

        // Starts MainActivity with no extras, so nothing loaded here is passed on.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }
        });


    }


    /**
     * Get current device orientation
     */
    void getDeviceOrientaion() {
        // Only portrait loads data; in landscape isLandscape is set and no request is sent.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
            callWebservice();
        }
    }

    //================================Web service==============================================//
    void callWebservice() {
        // The session token comes from the stored user data; the patient id is passed as a fixed
        // string.
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        DoctorTransitionalBillingWebService.getInstance(mContext).getPatientDischargeInfo(true, dischargeInfoCallback, sessionToken, "52f50d45d5e580855700005f");
    }

    /**
     * Reads each string by position as month/day/year: "03/15/2016" gives month 3, day 15, year
     * 2016. A string with fewer than two slashes throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException; neither is caught by the caller's
     * JSONException handler. An empty list just clears myDateList.
     */
    public void splitDateInMMDDYYYY(ArrayList<String> myAppDateList) {
        myDateList.clear();
        for (int i = 0; i < myAppDateList.size(); i++) {
            int day = Integer.parseInt(myAppDateList.get(i).split("/")[1]);
            int month = Integer.parseInt(myAppDateList.get(i).split("/")[0]);
            int year = Integer.parseInt(myAppDateList.get(i).split("/")[2]);
            MonthViewDateModel model = new MonthViewDateModel();
            model.setDay(day);
            model.setMonth(month);
            model.setYear(year);
            myDateList.add(model);
        }
    }


}
