package com.evtanix.android.bank.ifund.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * The base of the fund app's pages: a main-looper handler, a toast that is safe from any thread,
 * and analytics events, which are only logged (tag "postEvent").
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    public void showToast(final String text, final boolean isLong) {
        if (getActivity() == null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void postEvent(String event) {
        Log.i("postEvent", event);
    }

    public void postEvent(String event, String fundCode) {
        Log.i("postEvent", event + " " + fundCode);
    }
}
