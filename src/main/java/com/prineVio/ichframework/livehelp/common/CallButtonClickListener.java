/*
 * Callback for call button clicks, with a flag saying whether a call is being made.
 */
package com.prineVio.ichframework.livehelp.common;

public interface CallButtonClickListener {
    void onCallButtonClickListener(boolean isMakingCall);
}
