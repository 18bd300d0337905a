/*
 * Shows how many days remain in the current month and the total billable minutes of a list of
 * CcmModel entries. On tablets the view also has a month header with left and right arrows. Each
 * arrow moves mCalendar by one month, asks the parent TimeTrackingActivityContainerFragment to
 * load activities for that month, and refreshes the header, the right arrow and the days-left
 * text, which reads "0" for any month other than the current one. The starting month can come from
 * a time kept in AppSharedPref, and onDestroy writes 0 back so a later instance starts from the
 * present.
 */
package com.selbevan.doctor.timetracker.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.ccm.model.CcmModel;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.hcp.connect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeTrackingDaysLeftFragment extends Fragment {

    private TextView tvDaysLeft, tvBillableMinutes, txtHeadDate;
    /**
     * The month being displayed; the arrow handlers and the parent's getActivityList all work on
     * this one instance.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Month name plus year; comparing two formatted strings is how the code tests for the same
     * month and year, and the header splits this output on its single space.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
    private ImageView imgLeft, imgRight;
    /**
     * Text from the "day" argument; when it is not empty it replaces the days-left value in
     * setTvBillableMinutes.
     */
    private String mDay = "";
    private ArrayList<CcmModel> summary;

    public TimeTrackingDaysLeftFragment() {
    }

    /**
     * The summary goes into a field rather than the arguments Bundle, so only the instance built
     * here holds it; the Bundle stays empty and mDay keeps its empty default.
     */
    public static TimeTrackingDaysLeftFragment newInstance(ArrayList<CcmModel> alertSummary) {
        TimeTrackingDaysLeftFragment timeTrackingDaysLeftFragment = new TimeTrackingDaysLeftFragment();
        Bundle args = new Bundle();
        timeTrackingDaysLeftFragment.setAlertSummary(alertSummary);
        timeTrackingDaysLeftFragment.setArguments(args);
        return timeTrackingDaysLeftFragment;
    }

    public static TimeTrackingDaysLeftFragment newInstance(ArrayList<CcmModel> alertSummary, String day) {
        TimeTrackingDaysLeftFragment timeTrackingDaysLeftFragment = new TimeTrackingDaysLeftFragment();
        // Pass the day as an argument.
        Bundle args = new Bundle();
        args.putString("day", day);
        timeTrackingDaysLeftFragment.setAlertSummary(alertSummary);
        timeTrackingDaysLeftFragment.setArguments(args);
        return timeTrackingDaysLeftFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key check lets the one-argument factory leave mDay as the empty string.
        if (getArguments() != null && getArguments().containsKey("day")) {
            mDay = getArguments().getString("day");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_tracking_days_left, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tvDaysLeft = (TextView) view.findViewById(R.id.tv_days_left);
        tvBillableMinutes = (TextView) view.findViewById(R.id.tv_billable_minutes);
        // Month navigation exists only in the tablet path; elsewhere the header and arrow fields
        // stay null and the billable total is shown at once, while tablets get it only when
        // initData is called.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            txtHeadDate = (TextView) view.findViewById(R.id.tv_selected_date);
            imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
            imgRight = (ImageView) view.findViewById(R.id.imgRight);

            tvDaysLeft.setText(getDaysLeft());
            leftImageListener(imgLeft);
            rightImageListener(imgRight);

            // A stored value of 0 means no month was saved, so mCalendar keeps its creation time
            // and the right arrow keeps its layout visibility; otherwise the saved month is
            // restored and the arrow shows only when that month differs from the current one.
            if (AppSharedPref.getTimeTrackingDateInMilli(getActivity()) != 0) {
                mCalendar.setTimeInMillis(AppSharedPref.getTimeTrackingDateInMilli(getActivity()));
                if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime())))
                    imgRight.setVisibility(View.VISIBLE);
                else
                    imgRight.setVisibility(View.INVISIBLE);
            }
            // This relies on the pattern giving exactly one space: c[0] is the month name,
            // upper-cased here, and c[1] is the year.
            String[] c = sdf.format(mCalendar.getTime()).split(" ");
            txtHeadDate.setText(c[0].toUpperCase() + " " + c[1]);
        } else {
            setTvBillableMinutes();
        }
    }

    /**
     * Re-renders the billable total from whatever summary is held now; the overload below swaps
     * the list first.
     */
    public void initData() {
        setTvBillableMinutes();
    }

    public void initData(ArrayList<CcmModel> alertSummary) {
        this.summary = alertSummary;
        initData();
    }

    public void leftImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back always leaves a later month to return to, so the right arrow
                // becomes visible; the parent reloads activities for the new month before the
                // labels change.
                mCalendar.add(Calendar.MONTH, -1);
                ((TimeTrackingActivityContainerFragment) getParentFragment()).getActivityList(mCalendar);

                String[] c = sdf.format(mCalendar.getTime()).split(" ");
                txtHeadDate.setText(c[0].toUpperCase() + " " + c[1]);
                imgRight.setVisibility(View.VISIBLE);
                Calendar today = Calendar.getInstance();

                if (sdf.format(today.getTime()).equals(sdf.format(mCalendar.getTime())))
                    tvDaysLeft.setText(getDaysLeft());
                else
                    tvDaysLeft.setText("0");
            }
        });
    }

    /**
     * Subtracts today's day of month, read by formatting with "dd" and parsing, from the length of
     * the current month: on the 12th of a 30-day month the result is 18, and on the last day it is
     * 0.
     */
    private String getDaysLeft() {
        Calendar today = Calendar.getInstance();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd");
        String formatDate = simpleDateformat.format(today.getTime());
        return String.valueOf(today.getActualMaximum(Calendar.DAY_OF_MONTH) - Integer.parseInt(formatDate));
    }

    public void rightImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward is allowed only while the shown month is not the current one, so
                // navigation never goes past the present month.
                if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    mCalendar.add(Calendar.MONTH, 1);
                    ((TimeTrackingActivityContainerFragment) getParentFragment()).getActivityList(mCalendar);

                    // Still short of the current month, so the arrow stays available and the
                    // days-left text is not touched.
                    if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                        imgRight.setVisibility(View.VISIBLE);
                    } else {
                        // Reaching the current month shows the real days left and hides the arrow,
                        // since there is nothing further forward.
                        Calendar today = Calendar.getInstance();
                        if (sdf.format(today.getTime()).equals(sdf.format(mCalendar.getTime())))
                            tvDaysLeft.setText(getDaysLeft());
                        else
                            tvDaysLeft.setText("0");
                        imgRight.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imgRight.setVisibility(View.INVISIBLE);
                }
                String[] c = sdf.format(mCalendar.getTime()).split(" ");
                txtHeadDate.setText(c[0].toUpperCase() + " " + c[1]);
            }
        });
    }


    public void setTvBillableMinutes() {
        // The null check covers calls made before onCreateView has inflated the views, such as
        // initData on a fresh instance.
        if (tvBillableMinutes != null)
            tvBillableMinutes.setText(calculateBillableMinutes());

        // A non-empty day argument overrides the days-left text.
        if (mDay != null && !mDay.isEmpty())
            tvDaysLeft.setText(mDay);
    }

    public void setAlertSummary(ArrayList<CcmModel> alertSummary) {
        this.summary = alertSummary;
    }

    /**
     * Adds getMinutes of billable entries only; for entries of 10 billable, 5 non-billable and 20
     * billable minutes it returns "30", and a null or empty summary gives "0".
     */
    private String calculateBillableMinutes() {
        int totalMinutes=0;
     if(summary!=null && summary.size()>0){

         for (CcmModel ccmModel:summary) {
             if(ccmModel.isBillable()){
                 totalMinutes+= ccmModel.getMinutes();
             }
         }
     }
     return String.valueOf(totalMinutes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the stored time makes the next instance's initViews skip the restore and start
        // at the current month.
        AppSharedPref.setTimeTrackingDateInMilli(getActivity(), 0);
    }
}
