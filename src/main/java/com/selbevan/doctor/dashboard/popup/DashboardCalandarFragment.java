/*
 * Shows a list of calendar events that the caller supplies as a serializable argument, in the same
 * list layout the alert popup uses. The list is read and bound in onActivityCreated, after
 * onCreateView has set up recyclerView. On tablets the shared action button is given a calendar
 * label and a click handler, but it stays hidden. The two date helpers format today, and today
 * plus thirty days, as yyyy-MM-dd strings.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.selbevan.hcp.connect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DashboardCalandarFragment extends BaseDashboardPopupFragment {

    /**
     * newInstance never writes this key, and getString returns null for an absent key, so
     * patientId stays null for instances built that way.
     */
    private static final String ARG_PARAM = "arg_param";
    /**
     * Argument key for the event list, stored with putSerializable and read back with
     * getSerializable.
     */
    public static final String KEY_DATA = "appointmentData";
    private String patientId = null;
    private RecyclerView recyclerView;
    private Context ctx;

    /**
     * Runs gotoCalandar and then dismisses the popup; it can only fire from the button wired in
     * onCreateView.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gotoCalandar();
            dismisDialog();
        }
    };
    View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismisDialog();
        }
    };


    public DashboardCalandarFragment() {
    }


    /**
     * Puts the list into the arguments as a Serializable. An ArrayList qualifies when its elements
     * are serializable.
     */
    public static DashboardCalandarFragment newInstance(ArrayList<CalendarEventModel> lstAppointment) {
        DashboardCalandarFragment fragment = new DashboardCalandarFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_DATA, lstAppointment);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboardalert_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_container);
        // On tablets the button gets its label and handler but is set to GONE. On other devices it
        // keeps whatever visibility the layout gives it.
        if(Utils.isTablet(getActivity())){
            Button btnAll = (Button)view.findViewById(R.id.btn_dashboard_alert);
            btnAll.setText(getString(R.string.calendar));
            btnAll.setOnClickListener(onClick);
            btnAll.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding here, rather than in onCreate, means onCreateView has already assigned
        // recyclerView.
        getDashboardPatientCalandar();
    }

    /**
     * Casts the stored list back without a check. getArguments must not be null here, which holds
     * for instances built through newInstance.
     */
    private void getDashboardPatientCalandar(){
        ArrayList<CalendarEventModel> lstAppointment = (ArrayList<CalendarEventModel>)getArguments().getSerializable(KEY_DATA);

        setValues(lstAppointment);
    }

    /**
     * Adds thirty days with Calendar.add, which carries over month and year boundaries. For
     * example, the 5th of a 31-day month becomes the 4th of the next month. It returns an empty
     * string if formatting throws.
     */
    private String getToDate(){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 30); // Adding 30 days

            String dateStr = formatter.format(calendar.getTime());
            return dateStr;
        }catch (Exception e){
            LogUtils.LOGE("DashboardCalendarFragment","getToDate()"+e.getMessage());
            return "";
        }
    }

    /**
     * Returns today's date as yyyy-MM-dd, or an empty string on an exception. Its log message
     * carries the same tag text as getToDate.
     */
    private String getFromDate(){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            String dateStr = formatter.format(calendar.getTime());
            return dateStr;
        }catch (Exception e){
            LogUtils.LOGE("DashboardCalendarFragment","getToDate()"+e.getMessage());
            return "";
        }
    }

    /**
     * Creates a new adapter on each call. A null list is passed on to the adapter unchanged.
     */
    private void setValues(ArrayList<CalendarEventModel> lstAppointment){
        // Set the adapter
        if(recyclerView!=null) {
            recyclerView.setAdapter(new MyDashboardCalendarRecyclerViewAdapter(lstAppointment));
        }

    }

    private void gotoCalandar(){

    }
}
