/*
 * Supplies three fixed pager pages, a chart graph, a minutes graph and a billable-minutes graph,
 * and each one receives the account id in its arguments bundle. The fields keep only the most
 * recently created instance of each fragment. The data source is stored, and updateDataSource
 * replaces it and refreshes the pager only after setDataSource has given a non-null list. The data
 * source is not passed to the fragments here.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbevan.doctor.dashboard.model.CCMChartModel;
import com.selbevan.doctor.dashboard.ui.fragment.CCMBillableMinutesGraphFragment;
import com.selbevan.doctor.dashboard.ui.fragment.CCMChartGraphFragment;
import com.selbevan.doctor.dashboard.ui.fragment.CCMMinutesGraphFragment;

import java.util.ArrayList;

public class CCMDashboardGraphAdapter extends FragmentStatePagerAdapter {
    public CCMDashboardGraphAdapter(FragmentManager fm, String accountId) {
        super(fm);
        this.accountId = accountId;
    }

    CCMChartGraphFragment ccmChartGraphFragment;
    CCMMinutesGraphFragment ccmMinutesGraphFragment;
    CCMBillableMinutesGraphFragment ccmBillableMinutesGraphFragment;
    private String accountId = "";
    private ArrayList<CCMChartModel> dataSource;

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        switch (position) {

            case 0:
                ccmChartGraphFragment = new CCMChartGraphFragment();
                ccmChartGraphFragment.setArguments(bundle);
                return ccmChartGraphFragment;
            case 1:
                ccmMinutesGraphFragment = new CCMMinutesGraphFragment();
                ccmMinutesGraphFragment.setArguments(bundle);
                return ccmMinutesGraphFragment;
            case 2:
                ccmBillableMinutesGraphFragment = new CCMBillableMinutesGraphFragment();
                ccmBillableMinutesGraphFragment.setArguments(bundle);
                return ccmBillableMinutesGraphFragment;
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return 3;
    }

    public void setDataSource(ArrayList<CCMChartModel> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * This has no effect until setDataSource has stored a non-null list.
     */
    public void updateDataSource(ArrayList<CCMChartModel> modelArrayList) {
        if (this.dataSource != null) {
            this.dataSource = modelArrayList;
            notifyDataSetChanged();
        }
    }
}
