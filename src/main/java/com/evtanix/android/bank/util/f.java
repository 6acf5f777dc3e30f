package com.evtanix.android.bank.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class f {
    /** dp in pixels. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
