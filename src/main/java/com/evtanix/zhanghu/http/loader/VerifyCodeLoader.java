/*
 * Turns the request's name/value pairs into a URL-encoded form, POSTs it on a new thread to the
 * account.server property plus the request path, and reads the JSON reply into a
 * GetThsVerifyCodeResp. The outcome reaches the callback on the main looper. onSuccess is called
 * whenever a reply parsed, whatever its error_code, so callers must check error_code themselves.
 * onError gets the exception text for anything thrown on the way.
 */
package com.evtanix.zhanghu.http.loader;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.zhanghu.http.req.GetThsVerifyCodeResp;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Sends a request as a form POST to the account server (system property {@code account.server})
 * off the main thread, and calls back on the main thread.
 */
public class VerifyCodeLoader {
    private final GetThsVerifyCodeResp.GetThsVerifyCodeReq req;
    private final Callback callback;

    /** Answer of {@link #request()}: the parsed answer, or what went wrong. */
    public interface Callback {
        void onSuccess(GetThsVerifyCodeResp resp);

        void onError(String error);
    }

    public VerifyCodeLoader(GetThsVerifyCodeResp.GetThsVerifyCodeReq req, Callback callback) {
        this.req = req;
        this.callback = callback;
    }

    public void request() {
        // Bound to the main looper, not the caller's, so both callbacks run on the main thread
        // whatever thread calls request().
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i < req.fields.length; i += 2) {
                        // A null value drops its whole pair: phone, p, code, c, extra, null gives
                        // phone=p&code=c. Only values are encoded; names go in as they are.
                        if (req.fields[i + 1] != null) {
                            form.append(form.length() == 0 ? "" : "&").append(req.fields[i]).append('=')
                                    .append(URLEncoder.encode(req.fields[i + 1], "UTF-8"));
                        }
                    }
                    // With account.server unset, the string starts with "null", new URL throws,
                    // and the caller gets onError.
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            System.getProperty("account.server") + req.path).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // The \A delimiter makes next() return the whole body; an empty body or an
                    // HTTP error status throws and ends in onError.
                    JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8")
                            .useDelimiter("\\A").next());
                    final GetThsVerifyCodeResp resp = new GetThsVerifyCodeResp();
                    // optString turns a numeric 0 into "0" and gives null for a missing key.
                    resp.error_code = json.optString("error_code", null);
                    resp.error_msg = json.optString("error_msg", null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(resp);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
