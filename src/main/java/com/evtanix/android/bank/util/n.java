package com.evtanix.android.bank.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links from the app's web pages on to the system.
 */
public class n {
    /** Opens url with an ACTION_VIEW intent; false when nothing can open it. */
    public static boolean a(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
