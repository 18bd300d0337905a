package com.prineVio.ichframework.medicalsummary.edit.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments for a ViewPager, added in order; tells its listener which page the pager
 * moved to.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private onPageSelectedListener listener;

    public ViewPagerAdapter(FragmentManager manager, ViewPager viewPager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public void addFrag(Fragment fragment) {
        fragments.add(fragment);
    }

    public void setOnPageChangeListener(onPageSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Told the position of the page the pager moved to. */
    public interface onPageSelectedListener {
        void onPageSelected(int position);
    }
}
