/*
 * Supplies the four pages of a time-tracking pager from one shared list of CcmModel records: days
 * left (also given the days-left text), billable minutes, time by activity, and billable history,
 * which takes no data. setDataSource and setDaysLeft only store values, so they must run before
 * the pager asks for a page. updateDataSource swaps the list, and because getItemPosition always
 * answers POSITION_NONE, every page fragment is rebuilt with the new list.
 */
package com.selbevan.doctor.timetracker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prineVio.ichframework.ccm.model.CcmModel;
import com.selbevan.doctor.timetracker.ui.TimeByActivityFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingBillableHistoryListFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingBillableMinutesFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingDaysLeftFragment;

import java.util.ArrayList;

public class TimeTrackingPageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CcmModel> dataSource;
    private String mDay = "";

    public TimeTrackingPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = TimeTrackingDaysLeftFragment.newInstance(dataSource, mDay);
                break;
            case 1:
                fragment = TimeTrackingBillableMinutesFragment.newInstance(dataSource);
                break;
            case 2:
                fragment = TimeByActivityFragment.newInstance(dataSource);
                break;
            case 3:
                fragment = TimeTrackingBillableHistoryListFragment.newInstance();
                break;
            // Any position past 3 falls back to a days-left page built without the day text.
            default:
                fragment = TimeTrackingDaysLeftFragment.newInstance(dataSource);
                break;
        }

        return fragment;
    }

    public void setDataSource(ArrayList<CcmModel> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Ignored until setDataSource has stored a non-null list, so the first list must come through
     * setDataSource.
     */
    public void updateDataSource(ArrayList<CcmModel> dataSource) {
        if (this.dataSource != null) {
            this.dataSource = dataSource;
            notifyDataSetChanged();
        }
    }

    public void setDaysLeft(String mDay) {
        this.mDay = mDay;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
