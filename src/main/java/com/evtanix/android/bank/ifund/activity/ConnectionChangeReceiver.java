/*
 * Turns each connectivity broadcast into one of two listener calls, depending on whether an active
 * network exists and is connected. One static instance is shared, so the activity that registers
 * it and the code that sets the listener reach the same object. The listener is a single slot that
 * each setNetworkConnectListener call replaces.
 */
package com.evtanix.android.bank.ifund.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The shared receiver of connectivity changes: tells its listener whether the network is now
 * connected or not.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Created once when the class loads. Registering and unregistering must both pass this same
     * instance for the system to match them.
     */
    private static final ConnectionChangeReceiver INSTANCE = new ConnectionChangeReceiver();
    private NetWorkConnectListener mListener;

    /** Told as connectivity comes and goes. */
    public interface NetWorkConnectListener {
        void onNetworkConnected();

        void onNetWorkDisConnedted();
    }

    public static ConnectionChangeReceiver getInstance() {
        return INSTANCE;
    }

    public void setNetworkConnectListener(NetWorkConnectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, a broadcast is dropped, not queued, so a listener set later hears
        // only the next change.
        if (mListener == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network (null) counts as disconnected, and so does a network that exists but
        // is not yet connected.
        if (info != null && info.isConnected()) {
            mListener.onNetworkConnected();
        } else {
            mListener.onNetWorkDisConnedted();
        }
    }
}
