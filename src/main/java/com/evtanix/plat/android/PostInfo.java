package com.evtanix.plat.android;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Keeps the step log of the dex loading in memory and posts reports to the report server, whose
 * address is the system property "report.server" (for example http://127.0.0.1:8360).
 */
public class PostInfo {
    private static final String TAG = "PostInfo";
    private static final StringBuffer steps = new StringBuffer();

    public static void append(String step) {
        steps.append(step).append('\n');
    }

    public static String getStepString() {
        return steps.toString();
    }

    /**
     * Posts the content as the body of POST /report?type=...; true only for a 2xx answer.
     */
    public static boolean postInfo(Context context, String content, String type) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(System.getProperty("report.server") + "/report?type=" + URLEncoder.encode(type, "UTF-8")
                    + "&package=" + context.getPackageName());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "postInfo error:" + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
