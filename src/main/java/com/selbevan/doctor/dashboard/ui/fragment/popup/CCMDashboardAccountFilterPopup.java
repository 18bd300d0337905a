/*
 * Shows a popup for picking an account and stepping the displayed month back or forward.
 * showAccountsFilter inflates the layout and creates the PopupWindow, then initView wires up the
 * arrow buttons, the month label and the account list, whose adapter gets the same listener and
 * the popup itself. The arrow handlers built in the constructor call the listener first and then
 * reread the shared Calendar, so the label and right arrow reflect that Calendar as it stands
 * after the listener runs. Months are compared as formatted strings, so any two times in the same
 * month and year count as equal.
 */
package com.selbevan.doctor.dashboard.ui.fragment.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.dashboard.adapter.AccountsListAdapter;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.dashboard.callback.AccountsFilterListener;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.hcp.connect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CCMDashboardAccountFilterPopup {

    private Context mContext;
    private View.OnClickListener mImageLeftClick;
    private View.OnClickListener mImageRightClick;
    private AccountsFilterListener listener;
    private RecyclerView mRecyclerView = null;
    private PopupWindow popup;
    private ImageView imgLeft, imgRight;
    private Calendar mCalendar;
    /**
     * Month name plus year only, so formatting and comparing with this pattern ignores the day and
     * time, which the current-month checks depend on.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
    private ArrayList<Accounts> accounts;
    private TextView selectedDateTv;

    /**
     * The Calendar is kept by reference, so changes made to it elsewhere appear the next time the
     * label is formatted.
     */
    public CCMDashboardAccountFilterPopup(final Context context, final AccountsFilterListener listener, Calendar mCalendar, ArrayList<Accounts> accounts) {
        this.mContext = context;
        this.listener = listener;
        this.mCalendar = mCalendar;
        this.accounts = accounts;
        // selectedDateTv and imgRight are only assigned in initView, so these handlers rely on
        // showAccountsFilter having run; they are attached only to views created there.
        this.mImageLeftClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.leftImageClick();
                }
                // Read after the listener call so the label shows the Calendar as leftImageClick
                // left it; the right arrow is then made visible without checking the month.
                selectedDateTv.setText(sdf.format(mCalendar.getTime()));
                imgRight.setVisibility(View.VISIBLE);
            }
        };

        this.mImageRightClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.rightImageClick();
                }

                // The "next" arrow is hidden once the current month is reached
                if (sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    imgRight.setVisibility(View.GONE);
                } else if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    imgRight.setVisibility(View.VISIBLE);
                } else {
                    imgRight.setVisibility(View.GONE);
                }
                // Set after the visibility check so the label and the arrow both reflect the
                // Calendar after rightImageClick.
                selectedDateTv.setText(sdf.format(mCalendar.getTime()));
            }
        };
    }

    public void showAccountsFilter(Point p) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ccm_dashboard_filter_popup, null);
        // The popup is created before initView so bindRecyclerView hands the adapter a non-null
        // PopupWindow.
        popup = new PopupWindow(mContext);
        initView(layout);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Places the popup 20 px left of and 50 px below p; for example, p = (300, 400) gives
        // (280, 450). The offsets are raw pixels, not scaled for density.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x - 20, p.y
                + (int) (50.f));
    }

    private void initView(View view) {
        imgLeft = view.findViewById(R.id.imgLeft);
        imgRight = view.findViewById(R.id.imgRight);

        imgLeft.setOnClickListener(mImageLeftClick);
        imgRight.setOnClickListener(mImageRightClick);
        selectedDateTv = view.findViewById(R.id.tv_selected_date);
        selectedDateTv.setText(sdf.format(mCalendar.getTime()));

        mRecyclerView = view.findViewById(R.id.rv_accounts_list);
        mRecyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // On first show this applies the same current-month test as the right-arrow handler, so
        // the arrow starts hidden when the Calendar is already in this month and year.
        if (!(sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime())))) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }

        bindRecyclerView();
    }

    private void bindRecyclerView() {
        // The list passed in is the same ArrayList given to the constructor, and the adapter also
        // receives the listener and this popup.
        AccountsListAdapter adapter = new AccountsListAdapter(mContext, accounts, listener, popup);
        mRecyclerView.setAdapter(adapter);
    }
}
