/*
 * Receives a dialog's confirm action, which carries a value, and its cancel action.
 */
package com.selbevan.doctor.alerts.callbacks;

public interface IAlertDialogCallback {
    void positiveClickListener(Object object);
    void negativeClickListener();
}
