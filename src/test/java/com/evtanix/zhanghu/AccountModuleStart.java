/*
 * Runs the account module's send-code page once in a Robolectric WorkPageActivity against a
 * StubServer and prints what happens instead of asserting it. The output shows the page on top,
 * the button state before and after typing a number, whether a loading dialog appears after the
 * tap, the latest toast, and the page left afterwards. When the bind page has replaced the
 * send-code page, it also prints the number that page shows.
 */
package com.evtanix.zhanghu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.stub.StubServer;
import com.evtanix.zhanghu.framework.WorkPageActivity;
import com.evtanix.zhanghu.workpages.BindThsTelSendVrifyCodeWp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Start of the account module: WorkPageActivity on BindThsTelSendVrifyCodeWp against the stub
 * server; types a number, taps the button and prints what the page shows.
 * Run: mvn -B test -Dtest=AccountModuleStart
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleStart {

    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer(0, new File("stubs/data"));
        // Must be set before the activity is built so the page uses the stub's address.
        System.setProperty("account.server", stub.url());
        WorkPageActivity activity = Robolectric.buildActivity(WorkPageActivity.class, new Intent()
                .putExtra(WorkPageActivity.PAGE, BindThsTelSendVrifyCodeWp.class.getName())).setup().get();
        Button button = (Button) activity.findViewById(R.id.bind_get_verify_code);
        System.out.println("page: " + top(activity) + ", button '" + button.getText() + "' enabled " + button.isEnabled());
        TextView phone = (TextView) activity.findViewById(R.id.bind_input_phone_cetv);
        phone.setText("13800138000");
        // The button state only changes after queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("typed " + phone.getText() + ", button enabled " + button.isEnabled());
        button.performClick();
        System.out.println("tapped, loading dialog showing " + ShadowDialog.getLatestDialog().isShowing());
        // Polls up to 500 times, every 10 ms (about 5 seconds), while the dialog shows, idling the
        // looper each time so the server's answer is delivered.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\npage: " + top(activity));
        TextView shown = (TextView) activity.findViewById(R.id.bind_phone_tv);
        // The number view exists only once the bind page has replaced the start page, so the
        // lookup can return null.
        if (shown != null) {
            System.out.println("bind page shows number " + shown.getText());
        }
        stub.stop();
    }

    private static String top(WorkPageActivity activity) {
        // The fragment in android.R.id.content is the page currently shown.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName();
    }
}
