/*
 * Runs as a Robolectric test but serves to start the app: it starts a StubServer on stubs/data,
 * points the fund.server property at it, opens PersonalFundActivity for the fund.code property
 * (default 000001), prints the visible page and stops the server. Nothing is asserted; the result
 * is the printed text of shown views, chart descriptions and the latest toast.
 */
package com.evtanix.android.bank;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.bank.ifund.activity.PersonalFundActivity;
import com.evtanix.android.bank.widget.ChartView;
import com.evtanix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The fund app's start: mvn -B test -Dtest=FundAppStart [-Dfund.code=000001] [-Dfund.name=NAME].
 * Starts the fund server stand-in on stubs/data, opens PersonalFundActivity for the code and prints
 * what the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAppStart {
    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer(0, new File("stubs/data"));
        System.setProperty("fund.server", stub.url());
        // fund.name defaults to the code itself.
        String code = System.getProperty("fund.code", "000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFundActivity.class)
                .putExtra("fundCode", code).putExtra("fundName", System.getProperty("fund.name", code));
        PersonalFundActivity activity = Robolectric.buildActivity(PersonalFundActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.personal_request_chart_process);
        // At most 300 rounds of idle plus a 10 ms sleep, about 3 s. It runs at least 30 rounds
        // even when data came early, and in between it goes on while basic data is null or the
        // chart progress is shown.
        for (int i = 0; i < 300 && (activity.mPersonalBasicData == null || progress.isShown() || i < 30); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("fund server " + stub.url() + ", page for " + code + ":");
        print(activity.findViewById(R.id.content));
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
        stub.stop();
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, and an empty TextView prints nothing.
        if (!view.isShown()) {
            return;
        }
        // Views without an id (getId() not positive) print without a name prefix.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + id + ((TextView) view).getText());
        } else if (view instanceof ChartView) {
            System.out.println("  chart: " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
