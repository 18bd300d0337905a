/*
 * Hosts RemsFragment in a full-screen, dialog-styled activity that does not close on outside
 * touches. The result the fragment sets before finishing goes back to whichever activity started
 * this one.
 */
package com.selbevan.doctor.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.hcp.connect.R;

public class RemsLoginActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setAsFullScreen();
        addFragment(new RemsFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title is applied again each time the activity returns to the
        // foreground.
        setToolbarTitle(getString(R.string.rems_login));
    }

}
