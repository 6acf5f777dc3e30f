package com.evtanix.android.pushservice.util;

public class PushUtils {

    /**
     * True for null or an empty string.
     */
    public static boolean isNullObject(Object object) {
        return object == null || "".equals(object);
    }
}
