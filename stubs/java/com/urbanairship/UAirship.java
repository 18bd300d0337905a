// Stand-in for com.urbanairship.UAirship (Urban Airship push SDK, not served here). Nothing is
// registered with or sent to any server.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

/**
 * The push service's entry point: takeOff makes the shared instance, which holds the push manager
 * and the named user.
 */
public class UAirship {
    private static UAirship sShared;

    private final PushManager mPushManager;
    private final NamedUser mNamedUser = new NamedUser();

    private UAirship(Context context) {
        mPushManager = new PushManager(context);
    }

    /** Makes a fresh shared instance for the application and hands it to the callback. */
    public static void takeOff(Application application, OnReadyCallback callback) {
        // A second takeOff replaces the shared instance in this stub, unlike the SDK, which
        // ignores every takeOff after the first.
        sShared = new UAirship(application);
        callback.onAirshipReady(sShared);
    }

    /** The instance made by the last takeOff. */
    public static UAirship shared() {
        if (sShared == null) {
            throw new IllegalStateException("takeOff must be called before shared()");
        }
        return sShared;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public NamedUser getNamedUser() {
        return mNamedUser;
    }

    /** Told when takeOff has made the instance. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
