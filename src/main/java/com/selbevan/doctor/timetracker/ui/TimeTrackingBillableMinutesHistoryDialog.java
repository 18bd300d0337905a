/*
 * A full-screen dialog that lists the complete billable history, received under the graphData
 * argument from the history list fragment. onCreateView reads the list, removes the title bar,
 * wires the views and binds the adapter. onStart then resizes the dialog window to fill the screen
 * from the top, with a transparent background. The back icon dismisses the dialog, and the done
 * control is hidden.
 */
package com.selbevan.doctor.timetracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.timetracker.adapter.TimeTrackingBillableHistoryListAdapter;
import com.selbevan.doctor.timetracker.model.BillableHistoryModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class TimeTrackingBillableMinutesHistoryDialog extends DialogFragment {

    private Context mContext;
    private ImageView mBack;
    private TextView headerTitle;
    private RecyclerView mRecyclerView = null;

    /**
     * Stays null when the argument is absent, and is passed to the adapter as it is.
     */
    private ArrayList<BillableHistoryModel> historyList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart, when the dialog and its window exist. getDialog returns null
        // when the fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first means only width, height and gravity change.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ccm_billable_minutes_history_dialog,
                container, false);

        mContext = getActivity();

        // Both checks guard against a missing bundle or key. In either case historyList stays
        // null.
        if (getArguments() != null && getArguments().containsKey("graphData")) {
            historyList = (ArrayList<BillableHistoryModel>) getArguments().getSerializable("graphData");
        }

        // A window feature must be requested before the dialog's content view is set, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getUiControls(view);

        bindRecyclerView();

        return view;
    }

    private void getUiControls(View view) {

        headerTitle = (TextView) view.findViewById(R.id.tv_header_title);

        View tvDialogDone = view.findViewById(R.id.tv_dialog_done);

        // INVISIBLE hides the done control while keeping its space in the header.
        tvDialogDone.setVisibility(View.INVISIBLE);

        headerTitle.setText(R.string.tt_history_billable);

        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_history);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }

    private void bindRecyclerView() {

        TimeTrackingBillableHistoryListAdapter mAdapter = new TimeTrackingBillableHistoryListAdapter(mContext, historyList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void dialogDismiss() {
        dismiss();
    }

    /**
     * The same computation as in the history list fragment: the highest billable plus non-billable
     * total, or 0 for an empty list.
     */
    private int getMaxMinutes(ArrayList<BillableHistoryModel> list) {
        int maxMinute = 0;

        for(BillableHistoryModel obj : list){
            int totalMinute = obj.getBillable() + obj.getNonBillable();
            if(totalMinute > maxMinute){
                maxMinute = totalMinute;
            }
        }

        return maxMinute;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
