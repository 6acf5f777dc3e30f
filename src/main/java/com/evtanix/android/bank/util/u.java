package com.evtanix.android.bank.util;

import android.text.TextUtils;

/**
 * Server addresses and string checks. The fund server's address is the system property
 * "fund.server", such as http://127.0.0.1:8360.
 */
public class u {
    /** The server's full address of path. */
    public static String r(String path) {
        return System.getProperty("fund.server", "") + path;
    }

    /** base with the values joined on by "/". */
    public static String a(String base, String... values) {
        return base + TextUtils.join("/", values);
    }

    /** Whether s is null or empty. */
    public static boolean m(String s) {
        return TextUtils.isEmpty(s);
    }
}
