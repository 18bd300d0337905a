/*
 * Serves fragments from a list filled by addFrag, and only the current fragment is resumed. The
 * constructor registers a page change listener on the ViewPager and keeps the current index. Each
 * selection therefore reports the new position, then the fragment of the page that was current
 * before.
 */
package com.prineVio.ichframework.planofcare.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pages of fragments (the tasks of a goal list); tells the listener the page selected and the
 * page left.
 */
public class PocViewPagerAdapter extends FragmentPagerAdapter {

    /** Told the new page's position, then the fragment of the page left. */
    public interface onPageSelectedListener {
        void onPageSelected(int position);

        void onSelectedPage(Fragment fragment);
    }

    private final ArrayList<Fragment> pages = new ArrayList<>();
    private onPageSelectedListener listener;
    /**
     * Starts at 0, the first page. It is updated before the listener runs, and also when no
     * listener is set.
     */
    private int current;

    public PocViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int left = current;
                current = position;
                if (listener != null) {
                    listener.onPageSelected(position);
                    // For example, moving from page 0 to page 2 reports 2, then pages.get(0).
                    listener.onSelectedPage(pages.get(left));
                }
            }
        });
    }

    /**
     * Adding after the adapter is attached needs notifyDataSetChanged, or the ViewPager throws on
     * the changed count.
     */
    public void addFrag(Fragment fragment) {
        pages.add(fragment);
    }

    public void setOnPageChangeListener(onPageSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
