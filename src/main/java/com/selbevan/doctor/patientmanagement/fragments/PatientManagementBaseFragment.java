/*
 * Shared base for the patient management screens: it finds and toggles a progress overlay, pops
 * the right back stack, checks email syntax, builds a full-screen dialog and writes the header
 * text. Subclasses pass their root view to getUiControls so the overlay is found first; until then
 * showProgressBar and hideProgressBar do nothing.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.selbevan.hcp.connect.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * PatientManagementBaseFragment.
 * Base fragment having methods which are used by the
 * patient management child components.
 *
 */
public class PatientManagementBaseFragment extends MedicalSummaryBaseFragment {
    /**
     * layout which contain progressbar
     */
    LinearLayout progressBarLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void getUiControls(View uiView) {
        setProgressBarLayout(uiView);

    }

    @Override
    public void setProgressBarLayout(View uiView) {
        // Looks the overlay up by common_layout and gives it a translucent black background; a
        // null view or a layout without that id leaves the field null.
        if (uiView != null) {
            progressBarLayout = (LinearLayout) uiView
                    .findViewById(R.id.common_layout);
            if (progressBarLayout != null) {
                progressBarLayout.setBackgroundResource(R.color.transparent_black);

            }

        }

    }


    @Override
    public void showProgressBar() {
        // Visibility is changed only when it differs, so repeated show or hide calls have no extra
        // effect.
        if (progressBarLayout != null
                && progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgressBar() {
        if (progressBarLayout != null
                && progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }

    }




    public void backHandler() {
        // A child back stack with more than one entry is popped first; otherwise this fragment's
        // own manager pops.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }

    }


    protected boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public Dialog getDialogView2(View dialogView) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so only size and gravity change, giving a
        // title-less, transparent, full-screen dialog around dialogView.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setHeaderName(String name, Context c) {
        ((AppCompatActivity) c).getSupportActionBar().setTitle(null);
        TextView backTextView = (TextView) getActivity().findViewById(R.id.backText);
        backTextView.setText(name);
    }


}
