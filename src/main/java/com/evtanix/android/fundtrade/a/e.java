package com.evtanix.android.fundtrade.a;

/**
 * The callback of a trade-module request; told on the request's thread.
 */
public interface e {
    void onError(Object args, String message);

    /** The body, or null when the server sent none; no header is kept (null). */
    void onData(byte[] data, String header);
}
