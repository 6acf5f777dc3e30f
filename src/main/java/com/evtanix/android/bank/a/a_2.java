package com.evtanix.android.bank.a;

/**
 * The callback of a request made with {@link com.evtanix.android.bank.a.b.d}; told on the
 * request's thread.
 */
public interface a_2 {
    void showWaitingDialog();

    void notifyRequestTimeout(String url);

    void notifyRequestSuccess(String url);

    void notifyRequestFail(String url);

    /** The body, as byte[]. */
    void receive(String url, Object response);
}
