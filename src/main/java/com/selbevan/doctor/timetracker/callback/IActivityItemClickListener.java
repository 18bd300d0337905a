/*
 * Callback that reports a tapped view together with the CcmModel record behind it.
 */
package com.selbevan.doctor.timetracker.callback;

import android.view.View;

import com.prineVio.ichframework.ccm.model.CcmModel;

public interface IActivityItemClickListener {
    void onActivityClick(View view, CcmModel ccmModel);
}
