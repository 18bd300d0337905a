/*
 * Launches app screens by number through one lazily created instance that keeps the Context it was
 * first given; startActivity maps screen code 4 to DoctorAppContainer.
 */
package com.selbevan.doctor.dashboard.utils;

import android.content.Context;
import android.content.Intent;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

public class UIController {
    private Context mContext;
    private static UIController uiController;

    private UIController(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static UIController getInstance(Context context) {
        if (uiController == null) {
            uiController = new UIController(context);
        }
        return uiController;
    }

    public void startActivity(int whichScreen) {
        startActivity(whichScreen, null);
    }

    public void startActivity(int whichScreen, Object technology) {
        Utils.logV("Starting activity = " + whichScreen);
        Intent intent = null;
        switch (whichScreen) {
            case 4:
                intent = new Intent(mContext, DoctorAppContainer.class);
                break;
        }
        mContext.startActivity(intent);
    }
}
