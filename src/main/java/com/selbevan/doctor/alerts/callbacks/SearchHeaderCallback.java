/*
 * Receives events from a search header: menu and title taps, navigation, and the start, submit and
 * close of a search.
 */
package com.selbevan.doctor.alerts.callbacks;

import android.view.View;

public interface SearchHeaderCallback{
        void onSearchMenuClick(View v);
        void onDashboardNavigatiorClickListener();
        void onSearchClickListener(String query);
        void onSearchCloseListener();
        void onSearchTitleClickListener();
        void onSearchStartListener();
}
