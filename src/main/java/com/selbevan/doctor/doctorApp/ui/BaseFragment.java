/*
 * Base fragment that gives subclasses a progress overlay toggle, a flag set once destroyed, and a
 * one-decimal number formatter.
 */
package com.selbevan.doctor.doctorApp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selbevan.doctor.doctorApp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class
        BaseFragment extends Fragment  {
    LinearLayout progressBarLayout = null;
    /**
     * Becomes true only after onDestroy has run.
     */
    public boolean isDestroy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before showProgressBar or hideProgressBar, which dereference progressBarLayout
     * directly. The given view must contain R.id.common_layout.
     */
    public void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    public void refreshBadge() {

    }

    /**
     * Rounds to one decimal with a US-locale pattern so parseDouble can read it back. It then
     * reformats in the default locale with no trailing separator, so 3.14 becomes "3.1" and 2.0
     * becomes "2".
     */
    public String getFormattedDouble(double val) {
        double pattern = Double.parseDouble(new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.US)).format(val));
        DecimalFormat dec = new DecimalFormat();
        dec.setDecimalSeparatorAlwaysShown(false);
        return dec.format(pattern);
    }

}
