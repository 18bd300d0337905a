// Stand-in for com.urbanairship.push.PushMessage (Urban Airship push SDK, not served here).
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A received push: its extras bundle, whose alert text is under EXTRA_ALERT.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return mPushBundle;
    }
}
