/*
 * Shows short toasts on WorkPageActivity.appContext, which WorkPageActivity.onCreate sets.
 */
package com.evtanix.zhanghu.utils;

import android.widget.Toast;

import com.evtanix.zhanghu.framework.WorkPageActivity;

/** Short toasts on the application context. */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(WorkPageActivity.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
