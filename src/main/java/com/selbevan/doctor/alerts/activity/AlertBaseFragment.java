/*
 * Base fragment for alert screens that wraps an optional pull-to-refresh container.
 * initPullToRefresh must run first to look up swipeContainer; after that, the listener, show and
 * cancel methods act on it. Each of them does nothing if no such view was found.
 */
package com.selbevan.doctor.alerts.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbevan.hcp.connect.R;

public class AlertBaseFragment extends Fragment {

    public static final int UPDATE_ALERT_REQUEST = 100;
    protected SwipeRefreshLayout swipeContainer = null;

    public void showRefreshView() {
        if (swipeContainer == null)
            return;
        // Posting to the view's queue sets the spinner after the view is laid out; a direct call
        // before layout may not show it.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    public void initPullToRefresh(View v) {
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        if (swipeContainer != null) {
            // Configure the refreshing colors
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeContainer != null)
            swipeContainer.setOnRefreshListener(listener);
    }

    public void cancelRefreshView() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

}
