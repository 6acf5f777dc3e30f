package com.evtanix.android.fundtrade.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The way into the trade module. Trading is not part of this app: its buy and dt pages are
 * opened by intent, and the logged-in state is the flag the trade module saves.
 */
public class f {
    private static final String ACTION_BUY = "com.evtanix.android.fundtrade.BUY";
    private static final String ACTION_DT = "com.evtanix.android.fundtrade.DT";

    /** Whether a trade account is logged in (preference "logged_in" in "fundtrade"). */
    public static boolean r(Context context) {
        return context.getSharedPreferences("fundtrade", Context.MODE_PRIVATE).getBoolean("logged_in", false);
    }

    /** Opens the buy page for the fund. */
    public static void a(Activity activity, String fundCode) {
        activity.startActivity(new Intent(ACTION_BUY).putExtra("fundCode", fundCode));
    }

    /** Opens the regular-investment (dt) page for the fund. */
    public static void b(Activity activity, String fundCode) {
        activity.startActivity(new Intent(ACTION_DT).putExtra("fundCode", fundCode));
    }
}
