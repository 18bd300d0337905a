// Stand-in for the Restcomm Android SDK's RCConnection (org.restcomm.android.sdk, not served here):
// one call of an RCDevice and its state. No media flows.
package org.restcomm.android.sdk;

/**
 * One call: ringing or connecting (PENDING), CONNECTED once answered, DISCONNECTED at the end.
 */
public class RCConnection {

    public enum ConnectionState {
        PENDING, CONNECTED, DISCONNECTED
    }

    /** Told when the call is answered and when it ends. */
    public interface ConnectionListener {
        void onConnected(RCConnection connection);

        void onDisconnected(RCConnection connection);
    }

    private final RCDevice device;
    private final String peer;
    private final boolean video;
    private final boolean incoming;
    private ConnectionState state = ConnectionState.PENDING;
    private ConnectionListener listener;

    RCConnection(RCDevice device, String peer, boolean video, boolean incoming) {
        this.device = device;
        this.peer = peer;
        this.video = video;
        this.incoming = incoming;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public String getPeer() {
        return peer;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public ConnectionState getState() {
        return state;
    }

    /** Answers a ringing call (or, for a placed call, the far end answering it). */
    public void accept() {
        if (state != ConnectionState.PENDING) {
            return;
        }
        state = ConnectionState.CONNECTED;
        if (listener != null) {
            listener.onConnected(this);
        }
    }

    /** Declines a ringing call. */
    public void reject() {
        if (state == ConnectionState.PENDING) {
            disconnect();
        }
    }

    /** Hangs up. */
    public void disconnect() {
        if (state == ConnectionState.DISCONNECTED) {
            return;
        }
        state = ConnectionState.DISCONNECTED;
        device.connectionEnded(this);
        if (listener != null) {
            listener.onDisconnected(this);
        }
    }
}
