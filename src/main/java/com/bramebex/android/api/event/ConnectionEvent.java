/*
 * Carries one of three NetworkState values; the field holds whatever the constructor is given,
 * including null.
 */
package com.bramebex.android.api.event;

public class ConnectionEvent {

    public enum NetworkState {
        NETWORK_DISCONNECTED, NETWORK_SLOW, NETWORK_CONNECTED,
    }

    public NetworkState networkState;

    public ConnectionEvent(NetworkState networkState) {
        this.networkState = networkState;
    }

}
