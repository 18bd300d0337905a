// Stand-in for the Restcomm Android SDK's RCDevice (org.restcomm.android.sdk, not served here): the
// signed-in SIP client that places and receives calls. No network: a call it places is answered by
// the far end at once, and ringIncoming(..) is the far end calling this device.
package org.restcomm.android.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The calling device: one live call at a time, kept until it ends.
 */
public class RCDevice {

    /** Told when a call comes in to this device. */
    public interface DeviceListener {
        void onIncomingConnection(RCDevice device, RCConnection connection);
    }

    private final DeviceListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RCConnection liveConnection;
    private boolean released;

    public RCDevice(DeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Places a call to the peer (a SIP address or number); the far end answers on the main
     * thread, so the listener hears onConnected after this returns.
     */
    public RCConnection connect(String peer, boolean video, RCConnection.ConnectionListener connectionListener) {
        final RCConnection connection = new RCConnection(this, peer, video, false);
        connection.setListener(connectionListener);
        liveConnection = connection;
        handler.post(connection::accept);
        return connection;
    }

    /**
     * The far end calls this device: the call rings (PENDING) until it is accepted or rejected.
     * Returns null while the device is released.
     */
    public RCConnection ringIncoming(String peer, boolean video) {
        if (released) {
            return null;
        }
        RCConnection connection = new RCConnection(this, peer, video, true);
        liveConnection = connection;
        listener.onIncomingConnection(this, connection);
        return connection;
    }

    /** The call that is ringing or in progress, or null. */
    public RCConnection getLiveConnection() {
        return liveConnection;
    }

    /** Ends the live call and stops taking calls. */
    public void release() {
        released = true;
        if (liveConnection != null) {
            liveConnection.disconnect();
        }
    }

    void connectionEnded(RCConnection connection) {
        if (liveConnection == connection) {
            liveConnection = null;
        }
    }
}
