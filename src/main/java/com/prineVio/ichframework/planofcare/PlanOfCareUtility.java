package com.prineVio.ichframework.planofcare;

import android.content.Context;
import android.widget.Toast;

/**
 * Small helpers of the plan of care screens.
 */
public final class PlanOfCareUtility {

    private PlanOfCareUtility() {
    }

    /**
     * A Toast must be shown from a thread with a Looper, normally the main one.
     */
    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
