package com.evtanix.android.fundtrade.runtime;

import android.content.Context;

import com.evtanix.android.bank.a.b.d;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.IOException;

/**
 * Runs trade-module requests.
 */
public class e {
    /** GETs params.url on a new thread: the body (null when empty) to onData, a failure to onError. */
    public static void a(final RequestParams params, final com.evtanix.android.fundtrade.a.e listener,
            Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = d.b(params.url);
                } catch (IOException ex) {
                    listener.onError(params, ex.toString());
                    return;
                }
                listener.onData(data.length == 0 ? null : data, null);
            }
        }).start();
    }
}
