package com.evtanix.android.bank.a.a;

import android.util.Log;

/**
 * The hook the fund pages call before each refresh of their data. Nothing in this app keeps
 * state that a refresh must reset, so it only logs the refresh.
 */
public class a_2 {
    public static void c() {
        Log.d("a_2", "refresh");
    }
}
