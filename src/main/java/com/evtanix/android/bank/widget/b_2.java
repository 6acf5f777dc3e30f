package com.evtanix.android.bank.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast.
 */
public class b_2 {
    private final Toast mToast;

    private b_2(Toast toast) {
        mToast = toast;
    }

    /**
     * A toast of text for about duration ms (long past 2000), placed by gravity with yOffset;
     * style is kept for the callers, this toast has one look. e() shows it.
     */
    public static b_2 a(Context context, String text, int duration, int style, int gravity, int yOffset) {
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        return new b_2(toast);
    }

    /** Shows text at once. */
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void e() {
        mToast.show();
    }
}
