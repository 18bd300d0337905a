/*
 * Supplies the four alert graph pages to a ViewPager, and newInstance builds each one with the
 * summary stored by setDataSource. Pages built before a summary is set receive null, so the
 * summary has to be in place when the pager asks for pages.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbevan.doctor.alerts.model.AlertSummary;

public class AlertGraphPageAdapter extends FragmentStatePagerAdapter {
    private AlertSummary dataSource;
    public AlertGraphPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment=null;
        switch (i){
            case 0:
                fragment= AlertGraphMostReportedFilterFragment.newInstance(dataSource);
                break;
            case 1:
                fragment= AlertGraphFilterResolvedFragment.newInstance(dataSource);
                break;
            case 2:
                fragment= AlertGraphSeverityFragment.newInstance(dataSource);
                break;
            case 3:
                fragment=AlertGraphFilterFragment.newInstance(dataSource);
                break;
            // Indexes beyond 3 fall back to the most-reported page, and with getCount at 4 the
            // pager asks only for 0 to 3.
            default:
                fragment= AlertGraphMostReportedFilterFragment.newInstance(dataSource);
        }
        return fragment;
    }

    public void setDataSource(AlertSummary dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
