package com.evtanix.android.a.a;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Device facts for window placement.
 */
public class a_2 {
    /** Whether the device shows an on-screen navigation bar (it has no hardware Back key). */
    public static boolean a() {
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
