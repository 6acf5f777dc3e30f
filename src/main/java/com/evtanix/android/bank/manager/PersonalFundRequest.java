/*
 * Fetches /fund/basic/<fundCode>.json from the fund server on a new thread, decodes it as UTF-8
 * JSON and reports exactly one outcome to the listener. Both callbacks run on that background
 * thread, so the listener must post any UI work to the main thread.
 */
package com.evtanix.android.bank.manager;

import android.app.Activity;

import com.evtanix.android.bank.a.b.d;
import com.evtanix.android.bank.util.u;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Loads a fund's basic data from the fund server off the main thread.
 */
public class PersonalFundRequest {
    /** Told on the request's thread. */
    public interface PersonalFundRequestListener {
        void requestSuccess(PersonalBasicData personalBasicData);

        void requestFail();
    }

    public static void requestPersonalBasic(Activity activity, final String fundCode,
            final PersonalFundRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PersonalBasicData data;
                try {
                    // Non-200 answers, network errors and timeouts all arrive as IOException from
                    // d.b, and a body that is not a JSON object arrives as JSONException; both go
                    // to requestFail with no detail.
                    data = new PersonalBasicData(new JSONObject(
                            new String(d.b(u.r("/fund/basic/" + fundCode + ".json")), "UTF-8")));
                } catch (IOException | JSONException e) {
                    listener.requestFail();
                    return;
                }
                // This call sits outside the try, so an exception thrown by the listener is not
                // reported as a request failure.
                listener.requestSuccess(data);
            }
        }).start();
    }
}
