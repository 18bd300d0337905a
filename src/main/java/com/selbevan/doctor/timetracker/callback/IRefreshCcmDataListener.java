/*
 * Single no-argument callback, refreshCccmData, that implementers run when asked to refresh.
 */
package com.selbevan.doctor.timetracker.callback;

public interface IRefreshCcmDataListener {
    void refreshCccmData();
}
