/*
 * Writes a message to the Android log at error level under the given tag.
 */
package com.evtanix.zhanghu.utils;

/** The module's log. */
public class Log {

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
