package com.prineVio.ichframework.medicalsummary.edit.adapter;

import android.view.ViewGroup;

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
    private final FragmentManager manager;
    private onPageSelectedListener listener;

    public ViewPagerAdapter(FragmentManager manager, ViewPager viewPager) {
        // Only the shown page reaches RESUMED; the other pages stop at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.manager = manager;
        // Pages selected before setOnPageChangeListener is called are not reported; the listener
        // can be swapped later.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    /**
     * Pages are meant to be added before the pager gets this adapter; later additions need
     * notifyDataSetChanged.
     */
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

    /**
     * A page that an earlier pager with the same id left in the manager (the dashboard opened
     * again) is removed, so that this adapter's page is added rather than the old one attached.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // This is the tag FragmentPagerAdapter gives its pages, with the item id being the
        // position. For example, container id 42 and position 1 give "android:switcher:42:1".
        Fragment old = manager.findFragmentByTag("android:switcher:" + container.getId() + ":" + getItemId(position));
        if (old != null && old != getItem(position)) {
            // Committed at once, so super.instantiateItem no longer finds the old page under that
            // tag. Allowing state loss lets this run after the state is saved.
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        return super.instantiateItem(container, position);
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
