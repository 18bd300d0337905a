/*
 * Screen for adding a vital rule, laid out from vital_rules_activity. On tablets it is a landscape
 * dialog pinned to the top-right corner, and touches outside it still reach the window behind. On
 * phones it is a full portrait screen.
 */
package com.selbevan.doctor.vitals.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.hcp.connect.R;

public class VitalAddRuleActivity extends BaseFrameworkActivity {

    @Override
    public void onCreate(Bundle bundle) {

        // Theme and orientation are set before super.onCreate so the chosen theme is in place
        // before the base class and the layout build any views.
        if (Utils.isTablet(VitalAddRuleActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            this.setTheme(R.style.DialogActivity);
        } else {
            this.setTheme(R.style.AppTheme1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(bundle);

        // The window is adjusted before the content view is set, so the layout is attached to a
        // window already placed and styled.
        setRightToDialog();

        setContentView(R.layout.vital_rules_activity);

    }

    /**
     * Only tablets are changed; on phones this does nothing. The window is pinned to the top-right
     * corner and given a transparent background.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // NOT_TOUCH_MODAL sends touches outside this window to the windows behind it instead
            // of blocking them.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            // With WATCH_OUTSIDE_TOUCH, the activity still gets an ACTION_OUTSIDE event for those
            // outside touches.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

    }
}
