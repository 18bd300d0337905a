package com.prineVio.ichframework.restcomm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prineVio.ichframework.Utills.LogUtils;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

/**
 * Keeps the live-help calling device of the signed-in user while it runs; a call that comes in
 * opens the in-call screen ({@link RestcommIncallService}).
 */
public class RestcommService extends Service implements RCDevice.DeviceListener {

    private static final String TAG = "RestcommService";
    /**
     * Set in onCreate and cleared in onDestroy; other classes test it for null to learn whether
     * live help runs.
     */
    private static RestcommService instance;
    private RCDevice device;

    /**
     * The running service, or null when live help is not started.
     */
    public static RestcommService getInstance() {
        return instance;
    }

    public RCDevice getDevice() {
        return device;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The device exists before instance is published, so getInstance never returns a service
        // without one.
        device = new RCDevice(this);
        instance = this;
        LogUtils.LOGD(TAG, "device ready");
    }

    @Override
    public void onIncomingConnection(RCDevice device, RCConnection connection) {
        LogUtils.LOGD(TAG, "incoming call from " + connection.getPeer());
        Intent intent = new Intent(this, RestcommIncallService.class);
        intent.putExtra(RestcommIncallService.EXTRA_INCOMING, true);
        intent.putExtra(RestcommIncallService.EXTRA_NAME, connection.getPeer());
        intent.putExtra(RestcommIncallService.EXTRA_VIDEO, connection.isVideo());
        // EXTRA_INCOMING marks this as an arriving call; outgoing calls from RestcommUtils send
        // EXTRA_PEER instead.
        startService(intent);
    }

    @Override
    public void onDestroy() {
        // Released first; after this, getInstance returns null.
        device.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound; callers reach it through getInstance.
        return null;
    }
}
