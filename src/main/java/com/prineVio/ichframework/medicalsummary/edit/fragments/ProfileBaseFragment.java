/*
 * Shared UI helpers for the profile edit screens: back navigation, a progress overlay, spinner
 * preselection, header titles, keyboard hiding and clearing a lookup list's selection. Subclasses
 * call setProgressBarLayout and setBackButton with their inflated root first. Until then
 * progressBarLayout is null and the progress calls do nothing, and backButton has no listener. The
 * header helpers cast the passed Context to AppCompatActivity and expect the activity layout to
 * hold a backText TextView.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileBaseFragment extends MedicalSummaryBaseFragment {

    TextView backButton;
    LinearLayout progressBarLayout;
    /**
     * Arrays.asList gives a fixed-size list, so it is wrapped in an ArrayList to let subclasses
     * add or remove entries.
     */
    public List<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This pops the activity's support back stack, not this fragment's child stack.
     */
    public void setBackButton(View root) {
        backButton = (TextView) root.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void setProgressBarLayout(View root) {
        progressBarLayout = (LinearLayout) root.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {
        // The visibility check skips setting a value the view already has; show and hide can be
        // called any number of times.
        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.VISIBLE) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgressBar() {
        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.GONE) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner position is the case-insensitive match index plus one. For example, stateArr
     * {"X","Y"} with state "y" gives index 1 and selects position 2; with no match, -1 + 1 selects
     * position 0. A null array throws, and the exception is caught and printed.
     */
    @Override
    public void setSpinner(Spinner spinner, String[] stateArr, String state) {
        int i = 0;
        int selectedItem = -1;
        try {
            while (i < stateArr.length) {
                if (stateArr[i].equalsIgnoreCase(state)) {
                    selectedItem = i;
                    break;
                }
                i++;
            }
            selectedItem = selectedItem + 1;
            spinner.setSelection(selectedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String ValueAftercheckForNullInEditText(EditText editText) {
        if (editText.getText().toString().length() > 0) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * While the child stack holds two or more entries, only the top one is popped. With one entry
     * or none, the whole fragment is popped from its parent manager instead.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void setHeaderName(String title, Context context) {
        // On phones only, the action bar title is cleared and the title text goes into the
        // activity's backText view; on tablets nothing changes.
        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            ((TextView) getActivity().findViewById(R.id.backText)).setText(title);
        }
    }

    @Override
    public void setHeaderName(String title, Context context, boolean isRequired) {
        // This works like the two-argument form, but only when isRequired is true.
        if (isRequired) {
            if (!Utils.isTablet(getActivity())) {
                ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
                ((TextView) getActivity().findViewById(R.id.backText)).setText(title);
            }
        }
    }

    /**
     * It does nothing when no view has focus. Errors, such as a null activity, are printed and
     * ignored.
     */
    public void hideKeyBoard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item is deselected in place and the same list is returned. The adapter uses this to
     * keep a single selection.
     */
    public List<LookupModel> resetChronicList(List<LookupModel> list) {

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsSelected(false);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This works like setHeaderName with isRequired, but it also applies on tablets.
     */
    public void setTitleName(String title, Context context, boolean isRequired) {
        if (isRequired) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            ((TextView) getActivity().findViewById(R.id.backText)).setText(title);

        }


    }
}
