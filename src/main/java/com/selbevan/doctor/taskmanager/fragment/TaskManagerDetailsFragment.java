/*
 * Shows a swipeable pager with one task detail page per CustomGoalModel in the "keyData" argument,
 * opening at the "selectedGoalIndex" page. The header title reads as label plus "n/total" and is
 * written into the activity's backText view. It is updated on every page change, and the newly
 * selected task page is told via onPageChanged. onCreateView must find the pager before
 * onActivityCreated builds the adapter into it.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.planofcare.adapters.PocViewPagerAdapter;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.prineVio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class TaskManagerDetailsFragment extends Fragment {

    private PocGoalTaskDetailsContainerViewModel mViewModel;
    private ViewPager viewPagerGoalsTasks;
    private PocViewPagerAdapter pocViewPagerAdapter;
    /**
     * Stays 0 when the "selectedGoalIndex" argument is absent.
     */
    private int selectedPositon;

    public static TaskManagerDetailsFragment newInstance(Bundle bundle) {
        TaskManagerDetailsFragment fragment = new TaskManagerDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.task_manager_details_fragment, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        viewPagerGoalsTasks = (ViewPager) rootView.findViewById(R.id.viewPagerGoalsTasks);
        // Keeps one page on each side of the current one alive.
        viewPagerGoalsTasks.setOffscreenPageLimit(1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);

        if (getArguments() != null) {
            Bundle data = getArguments();
            // The pager is only filled when "keyData" is present. The cast to a list of
            // CustomGoalModel is unchecked.
            if (data.getSerializable("keyData") != null) {

                selectedPositon = data.getInt("selectedGoalIndex", 0);

                addTasks((ArrayList<CustomGoalModel>) data.getSerializable("keyData"));
            }
        }
    }


    private void addTasks(ArrayList<CustomGoalModel> data) {
        // The adapter uses the activity's fragment manager, not this fragment's child manager.
        pocViewPagerAdapter = new PocViewPagerAdapter(getActivity()
                .getSupportFragmentManager(), viewPagerGoalsTasks);

        pocViewPagerAdapter.setOnPageChangeListener(tasksPageSelectedListener);

        if (data != null && data.size() > 0) {

            if (data != null && data != null && data.size() > 0) {
                String label = getActivity().getString(R.string.POC_TASK);
                // The title starts at page 1 of the count; for example, three tasks give the label
                // followed by " 1/3".
                setTitle(label + " 1/" + data.size());
                for (CustomGoalModel taskModel : data) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pocTaskData", taskModel);
                    pocViewPagerAdapter.addFrag(TaskManagerTaskDetailsFragment.newInstance(bundle));
                }
                viewPagerGoalsTasks.setAdapter(pocViewPagerAdapter);
                // ViewPager clamps the stored index into the range 0 to count - 1.
                viewPagerGoalsTasks.setCurrentItem(selectedPositon, true);
            }
        }
    }


    private PocViewPagerAdapter.onPageSelectedListener tasksPageSelectedListener = new PocViewPagerAdapter.onPageSelectedListener() {
        @Override
        public void onPageSelected(final int position) {
            // Pages are zero-based but shown one-based, so position 2 of 5 pages gives "3/5".
            String pageIndex = String.valueOf(position + 1);
            String title = getActivity().getString(R.string.POC_TASK) + " " + pageIndex + "/" + pocViewPagerAdapter.getCount();
            setTitle(title);
        }

        @Override
        public void onSelectedPage(Fragment fragment) {
            // Only task detail pages are told that they became the selected page.
            if (fragment instanceof TaskManagerTaskDetailsFragment) {
                TaskManagerTaskDetailsFragment taskDetailsFragment = ((TaskManagerTaskDetailsFragment) fragment);
                taskDetailsFragment.onPageChanged();
            }
        }
    };

    /**
     * Requires a host AppCompatActivity with a support action bar and a backText view. The action
     * bar title is cleared so that only the backText view shows the title.
     */
    private void setTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);
        ((TextView) getActivity().findViewById(R.id.backText)).setText(title);
    }

}
