package com.evtanix.zhanghu.dlg;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one loading dialog of the module: a progress dialog with a message. */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
