/*
 * Receives a toolbar item selection as the tapped view and its position.
 */
package com.selbevan.doctor.alerts.callbacks;

import android.view.View;

public interface IToolbarActionCallback {
    void onToolbarItemSelected(View v,int position);
}
