package com.evtanix.android.bank.a.b;

import com.evtanix.android.bank.a.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP GET requests of the app.
 */
public class d {
    private static final int TIMEOUT_MS = 10000;

    /** GETs url on a new thread and hands the body to the callback; a timeout and a failure are told apart. */
    public static void a(final a_2 callback, final String url) {
        callback.showWaitingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body;
                try {
                    body = b(url);
                } catch (SocketTimeoutException e) {
                    callback.notifyRequestTimeout(url);
                    return;
                } catch (IOException e) {
                    callback.notifyRequestFail(url);
                    return;
                }
                callback.receive(url, body);
                callback.notifyRequestSuccess(url);
            }
        }).start();
    }

    /** GETs url on the calling thread; any answer but 200 is an IOException. */
    public static byte[] b(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
