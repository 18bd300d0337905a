package com.prineVio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the patient record's screens and of the forms built on them: the loader
 * (common_layout), the card background, the title, spinner preselection and list texts.
 */
public class MedicalSummaryBaseFragment extends Fragment {

    /**
     * This stays null until setProgressBarLayout runs, or when the view has no common_layout. In
     * both cases show and hide do nothing.
     */
    private View progressBarLayout;

    /** Takes the view's common_layout as the loader. */
    public void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /** Gives the record's card its background. */
    public void setCardViewBackground(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.tm_light_gray_bg));
    }

    /** Selects value in the spinner whose items are values; nothing when it is not one of them. */
    public void setSpinner(Spinner spinner, String[] values, String value) {
        // The match uses equals, and with duplicate items the first one is selected. A null values
        // array throws NullPointerException.
        int index = Arrays.asList(values).indexOf(value);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /** With isRequired, shows title in the host's action bar. */
    public void setHeaderName(String title, Context context, boolean isRequired) {
        // The title is only set when the context is an AppCompatActivity that has a support action
        // bar. Otherwise the title is left unchanged.
        if (isRequired && context instanceof AppCompatActivity
                && ((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(title);
        }
    }

    /** Hides the soft keyboard shown for the view's window. */
    public void hideKeyboard(View view, Activity activity) {
        // A null view or activity does nothing.
        if (view != null && activity != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** "a,b," gives "a,b"; text without a last comma is given back as it is. */
    public static String removeCommaFromLastIndex(String text) {
        // Only one trailing comma is removed, so "a,," gives "a,". A null text gives null.
        return text != null && text.endsWith(",") ? text.substring(0, text.length() - 1) : text;
    }

    /** The names joined with ", ". */
    public String showListAsSperatedCommaString(List<String> names) {
        // An empty list gives an empty string, and a null element is written as "null".
        return TextUtils.join(", ", names);
    }
}
