/*
 * LinearLayout subclass that adds nothing beyond a constructor taking only a Context.
 */
package com.selbevan.doctor.alerts.fragments;

import android.content.Context;
import android.widget.LinearLayout;

public class AlertCustomToolbarView extends LinearLayout {
    public AlertCustomToolbarView(Context context) {
        super(context);

    }
}
