/*
 * Opens PersonalFundActivity through Robolectric against a StubServer that serves stubs/data; the
 * fund.server property is set to it before each test and the server is stopped after. Each test
 * opens a fund code through open(), then clicks views by id and checks texts, started intents,
 * toasts, dialogs and the events the page logs under the tag postEvent. Answers come back on other
 * threads, so waitFor and settle idle the main looper with short sleeps until they land. As the
 * assertions show, code 000001 gives full data, 000002 empty values and 000003 a fund that cannot
 * be traded.
 */
package com.evtanix.android.bank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtanix.android.bank.ifund.activity.PersonalFundActivity;
import com.evtanix.android.bank.ifund.fragment.FundReportFragment;
import com.evtanix.android.bank.ifund.fragment.PersonalHomeMoneyFundFragment;
import com.evtanix.stub.StubServer;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money fund home page through PersonalFundActivity against the fund server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeMoneyFundFragmentTest {
    /**
     * Shared so the server restarted in chartFailureRetriesOnTap serves the same files.
     */
    private static final File DATA = new File("stubs/data");
    private StubServer stub;
    private ActivityController<PersonalFundActivity> controller;
    private PersonalFundActivity act;

    @Before
    public void setUp() throws Exception {
        // Created with 0 as port; chartFailureRetriesOnTap reads the real port back from url() to
        // restart on it.
        stub = new StubServer(0, DATA);
        System.setProperty("fund.server", stub.url());
    }

    @After
    public void tearDown() {
        // Stops whichever server stub holds last, including the one a test started in place of the
        // first.
        stub.stop();
    }

    @Test
    public void basicDataOnOpenAndOnPullDown() throws Exception {
        open("000001");
        // texts joins with single spaces, so this is seven views in order, the date view showing
        // (03-15).
        assertEquals("0.6521 (03-15) 2.381 货币型 低风险 T+0 每日分配，按日结转", texts(R.id.personal_money_wfsy_text,
                R.id.personal_money_wfsy_date_text, R.id.personal_money_qrnh_text, R.id.personal_money_type_text,
                R.id.personal_money_risk_text, R.id.personal_money_lcqx_text, R.id.personal_money_syfp_text));
        assertEquals("0.19% 0.17% 0.58% 0.55% -- 1.98%", jdsy());
        Button buy = v(R.id.personal_comfirm_buy_btn);
        assertEquals("购买", buy.getText().toString());
        assertEquals(Color.WHITE, buy.getCurrentTextColor());
        assertTrue(v(R.id.personal_comfirm_dt_btn).isShown());
        assertEquals("示例货币市场基金2023年年度报告及第四季度报告摘要... 2024.03.29",
                texts(R.id.personal_normal_fund_report_title, R.id.personal_normal_fund_report_time));

        final PullToRefreshCustomScrollView scroll = v(R.id.personal_money_View_scroll);
        final TextView wfsy = v(R.id.personal_money_wfsy_text);
        // Cleared first so the wait below proves the refresh wrote the value again, not that it
        // stayed from opening.
        wfsy.setText("");
        pull();
        // Checked before any idling: the pull itself starts the refresh.
        assertTrue(scroll.isRefreshing());
        waitFor(() -> "0.6521".equals(wfsy.getText().toString()) && !scroll.isRefreshing());

        // With the server down, the next pull must end in the network failure toast and stop
        // refreshing.
        stub.stop();
        pull();
        waitFor(() -> "网络连接失败，请重试！".equals(ShadowToast.getTextOfLatestToast()) && !scroll.isRefreshing());
    }

    @Test
    public void chartPerRangeKeptOverRefresh() throws Exception {
        open("000001");
        // chart() reads the content description of the chart view; the page opens on 30 points.
        assertEquals("七日年化(%): 30 points, 2024-02-15 .. 2024-03-15 (2.381)", chart());
        v(R.id.tmonth_btn).performClick();
        waitFor(() -> chart().contains(": 91 points, 2023-12-16 .."));
        v(R.id.year_btn).performClick();
        waitFor(() -> chart().contains(": 200 points, 2023-08-29 .."));
        // Back to the 91-point range, which the pull refresh below must keep both as the checked
        // button and as the chart.
        v(R.id.tmonth_btn).performClick();
        waitFor(() -> chart().contains(": 91 points"));
        pull();
        waitFor(() -> !((PullToRefreshCustomScrollView) v(R.id.personal_money_View_scroll)).isRefreshing());
        // Lets a late chart answer land before checking that the range survived.
        settle();
        assertTrue(((RadioButton) v(R.id.tmonth_btn)).isChecked());
        assertTrue(chart().contains(": 91 points"));
        ((ViewGroup) v(R.id.line_chart_layout)).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(320, 240,
                Bitmap.Config.ARGB_8888)));
        // Range clicks log their events with the fund code; containsAll ignores order and repeats.
        // The chart is drawn on a 320×240 bitmap above so its draw code runs too.
        assertTrue(events().containsAll(Arrays.asList("1407 000001", "1408 000001", "1410 000001")));
    }

    @Test
    public void trendTabsAndWebPages() throws Exception {
        open("000001");
        v(R.id.money_jrsy_btn).performClick();
        WebView web = v(R.id.personal_home_web);
        // The tab loads a page under the server address. The progress stays up and the web view
        // hidden until onPageFinished, which Robolectric does not call on its own, so the test
        // calls the client by hand.
        assertEquals(stub.url() + "/mobile/000001/nearnet_hbx.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(v(R.id.personal_request_process).isShown());
        assertFalse(web.isShown());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
        assertFalse(v(R.id.personal_request_process).isShown());
        // A web link is taken over and opened as ACTION_VIEW; a tel: link is taken over too but
        // starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/fund"));
        Intent link = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/fund", link.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertNull(shadowOf(act).getNextStartedActivity());

        v(R.id.money_cpxq_btn).performClick();
        web = v(R.id.personal_home_web);
        assertEquals(stub.url() + "/mobile/000001/cpxq.html", shadowOf(web).getLastLoadedUrl());
        client = shadowOf(web).getWebViewClient();
        // Error before finish: the page then shows network_inavailable and keeps the web view
        // hidden even after onPageFinished.
        client.onReceivedError(web, -2, "net error", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(v(R.id.network_inavailable).isShown());
        assertFalse(web.isShown());

        // The syzs tab brings the chart back.
        v(R.id.money_syzs_btn).performClick();
        assertTrue(v(R.id.line_chart_layout).isShown());
    }

    @Test
    public void buyOpensTradeBuyPage() throws Exception {
        open("000001");
        v(R.id.personal_comfirm_buy_btn).performClick();
        assertTradePage("BUY");
        // With logged_in true the same button starts the same action, but the click logs 1432
        // after 1402 where it logged 1424 before.
        logIn();
        v(R.id.personal_comfirm_buy_btn).performClick();
        assertTradePage("BUY");
        assertEquals(Arrays.asList("1402 000001", "1424 000001", "1402 000001", "1432 000001"), clicks());
    }

    @Test
    public void dtOpensTradeDtPage() throws Exception {
        open("000001");
        v(R.id.personal_comfirm_dt_btn).performClick();
        assertTradePage("DT");
        logIn();
        v(R.id.personal_comfirm_dt_btn).performClick();
        assertTradePage("DT");
        // Same pattern for dt: 1423 on every click, then 1426 before logIn and 1425 after.
        assertEquals(Arrays.asList("1423 000001", "1426 000001", "1423 000001", "1425 000001"), clicks());
    }

    @Test
    public void earningsDialog() throws Exception {
        open("000001");
        v(R.id.personal_money_sycs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText amount = dialog.findViewById(R.id.personal_syjs_ammount_edit);
        Button calc = dialog.findViewById(R.id.personal_syjs_js_btn);
        amount.setText("1000000");
        // Calculate stays unclickable until both amount and duration are filled; clearing the
        // amount disables it again.
        assertFalse(calc.isClickable());
        ((EditText) dialog.findViewById(R.id.personal_syjs_investment_duration_edit)).setText("30");
        assertTrue(calc.isClickable());
        calc.performClick();
        // 1,956.99 matches 1,000,000 × 2.381% × 30 / 365 = 1,956.986, with 2.381 the annualised
        // figure the page shows, rounded to two places with digit grouping.
        assertEquals("1,956.99元", ((TextView) dialog.findViewById(R.id.personal_syjs_yqsy_text)).getText().toString());
        assertEquals("287.67元", ((TextView) dialog.findViewById(R.id.personal_syjs_yhhq_text)).getText().toString());
        amount.setText("");
        assertFalse(calc.isClickable());
        dialog.findViewById(R.id.personal_syjs_close).performClick();
        assertFalse(dialog.isShowing());

        v(R.id.personal_money_sycs).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Back also closes it. Between the two openings, each logging 1434 with the code,
        // calculate and close together log only 1436 without a code, and back logs nothing.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1434 000001", "1436", "1434 000001"), clicks());
    }

    @Test
    public void fundReportAndBack() throws Exception {
        open("000001");
        v(R.id.personal_normal_fund_report_layout).performClick();
        // The report page is shown through a fragment transaction; idling runs it before page()
        // looks in R.id.content.
        shadowOf(getMainLooper()).idle();
        FundReportFragment report = (FundReportFragment) page();
        assertEquals("示例货币\n示例货币市场基金2023年年度报告及第四季度报告摘要（更新）\n2024.03.29",
                ((TextView) ((ViewGroup) report.getView()).getChildAt(0)).getText().toString());
        act.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(page() instanceof PersonalHomeMoneyFundFragment);
        // Back shows the home page with its data still there, so no new wait is needed.
        assertEquals("0.6521", texts(R.id.personal_money_wfsy_text));
        assertEquals(Arrays.asList("1458"), clicks());
    }

    @Test
    public void holdingDiagnosis() throws Exception {
        open("000001");
        // The diagnosis block shows up after open()'s wait, so it gets its own.
        waitFor(() -> v(R.id.ft_diagnose_container).isShown());
        assertTrue(((RadioButton) v(R.id.first_button)).isChecked());
        // diagnosis() joins the rows with |; each of the three buttons shows its own set, and the
        // first is checked on open.
        assertEquals("银行存款  52.10%|债券  30.25%|买入返售  17.65%", diagnosis());
        v(R.id.second_button).performClick();
        assertEquals("银行存款  49.80%|债券  33.40%|买入返售  15.10%|其他  1.70%", diagnosis());
        v(R.id.third_button).performClick();
        assertEquals("银行存款  55.00%|债券  45.00%", diagnosis());
    }

    @Test
    public void reloadsWhenNetworkReturns() throws Exception {
        open("000001");
        final TextView wfsy = v(R.id.personal_money_wfsy_text);
        wfsy.setText("");
        // A connectivity broadcast with a network up reloads the basic data into the cleared view.
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "0.6521".equals(wfsy.getText().toString()));

        // With no active network the same broadcast loads nothing, and the view stays empty after
        // settle.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        wfsy.setText("");
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("", wfsy.getText().toString());
    }

    @Test
    public void bottomEventOncePerVisiblePeriod() throws Exception {
        open("000001");
        View scroll = ((PullToRefreshCustomScrollView) v(R.id.personal_money_View_scroll)).getRefreshableView();
        // Down, up, down again: 1448 is logged once; only after pause and resume does reaching the
        // bottom log it a second time.
        for (int y : new int[]{100000, 0, 100000}) {
            scroll.scrollTo(0, y);
        }
        assertEquals(1, events().stream().filter("1448"::equals).count());
        controller.pause().resume();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        assertEquals(2, events().stream().filter("1448"::equals).count());
    }

    @Test
    public void emptyValuesPausedBuyEmptyChartAndNullDiagnosis() throws Exception {
        open("000002");
        waitFor(() -> "服务器返回数据异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The leading space comes from the empty date view joined before six "--" texts.
        assertEquals(" -- -- -- -- -- --", texts(R.id.personal_money_wfsy_date_text, R.id.personal_money_wfsy_text,
                R.id.personal_money_qrnh_text, R.id.personal_money_type_text, R.id.personal_money_risk_text,
                R.id.personal_money_lcqx_text, R.id.personal_money_syfp_text));
        assertEquals("-- -- -- -- -- --", jdsy());
        assertEquals("数据为空", texts(R.id.personal_request_chart_fail));
        assertTrue(v(R.id.personal_request_chart_fail).isShown());
        assertFalse(v(R.id.personal_comfirm_dt_btn).isShown());
        assertFalse(v(R.id.personal_normal_fund_report_container).isShown());
        assertFalse(v(R.id.ft_diagnose_container).isShown());
        Button buy = v(R.id.personal_comfirm_buy_btn);
        assertEquals("暂停购买", buy.getText().toString());
        // Grey text in place of the white shown for 000001.
        assertEquals(0xFF777777, buy.getCurrentTextColor());
        buy.performClick();
        assertEquals("该基金暂停购买", ShadowToast.getTextOfLatestToast());
        // The dt button is hidden, but performClick still runs its listener, which starts nothing.
        v(R.id.personal_comfirm_dt_btn).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void notTradableBuyRefusedDiagnosisErrorShortReportTitle() throws Exception {
        open("000003");
        // The diagnose view going GONE marks the diagnosis answer as handled for this code.
        waitFor(() -> v(R.id.diagnose).getVisibility() == View.GONE);
        assertEquals("暂不支持交易", texts(R.id.personal_comfirm_buy_btn));
        v(R.id.personal_comfirm_buy_btn).performClick();
        assertEquals("该基金暂不支持购买", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        // A short title is shown whole, where the long 000001 title is cut with "...".
        assertEquals("示例货币C 2024年第一季度报告 2024.04.20",
                texts(R.id.personal_normal_fund_report_title, R.id.personal_normal_fund_report_time));
    }

    @Test
    public void chartFailureRetriesOnTap() throws Exception {
        open("000001");
        // Read before stopping so the new server listens where the page's address still points.
        int port = URI.create(stub.url()).getPort();
        stub.stop();
        v(R.id.tmonth_btn).performClick();
        waitFor(() -> v(R.id.personal_request_chart_fail).isShown());
        assertFalse(v(R.id.line_chart_layout).isShown());
        stub = new StubServer(port, DATA);
        // Tapping the failure view retries: the progress shows at once, and the 91-point chart
        // replaces the failure view.
        v(R.id.personal_request_chart_fail).performClick();
        assertTrue(v(R.id.personal_request_chart_process).isShown());
        waitFor(() -> chart().contains(": 91 points"));
        assertFalse(v(R.id.personal_request_chart_fail).isShown());
    }

    private void open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFundActivity.class)
                .putExtra("fundCode", code).putExtra("fundName", "示例货币");
        // setup() runs the activity through create, start and resume; the controller is kept for
        // pause and resume later.
        controller = Robolectric.buildActivity(PersonalFundActivity.class, intent).setup();
        act = controller.get();
        // Waits for basic data and the first chart, then settles for the other answers.
        waitFor(() -> act.mPersonalBasicData != null && !v(R.id.personal_request_chart_process).isShown());
        settle();
    }

    /** Idles the main looper until condition holds, for up to 5 s. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle and a 10 ms sleep; the final assert re-checks, so a timeout
        // fails the test instead of going on.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Idles the main looper for 0.2 s, for answers still on their way. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void pull() {
        View view = v(R.id.personal_money_View_scroll);
        // All events use one fixed time: the finger goes down at y 10, moves to 60 and 300 and
        // lifts there, a 290 px pull at x 50.
        long now = SystemClock.uptimeMillis();
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 50, event[1], 0));
        }
    }

    private void logIn() {
        // commit writes synchronously, so the next click already sees the login.
        act.getSharedPreferences("fundtrade", Context.MODE_PRIVATE).edit().putBoolean("logged_in", true).commit();
    }

    private void assertTradePage(String action) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals("com.evtanix.android.fundtrade." + action, intent.getAction());
        assertEquals("000001", intent.getStringExtra("fundCode"));
    }

    private <T extends View> T v(int id) {
        // The type is inferred from the assignment; a wrong one fails there with
        // ClassCastException.
        return act.findViewById(id);
    }

    private android.support.v4.app.Fragment page() {
        return act.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String texts(int... ids) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            out.append(i > 0 ? " " : "").append(((TextView) v(ids[i])).getText());
        }
        return out.toString();
    }

    private String jdsy() {
        return texts(R.id.personal_money_jdsy_sy_month, R.id.personal_money_jdsy_aver_month,
                R.id.personal_money_jdsy_sy_tmonth, R.id.personal_money_jdsy_aver_tmonth,
                R.id.personal_money_jdsy_sy_year, R.id.personal_money_jdsy_aver_year);
    }

    private String chart() {
        ViewGroup layout = v(R.id.line_chart_layout);
        // Gives an empty string when no chart view is in the layout yet.
        return layout.getChildCount() == 0 ? "" : String.valueOf(layout.getChildAt(0).getContentDescription());
    }

    private String diagnosis() {
        ViewGroup list = (ViewGroup) ((ViewGroup) v(R.id.diagonse_view_container)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return String.join("|", rows);
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // ShadowLog keeps every log of the test in order, so repeated events are counted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("postEvent")) {
            events.add(item.msg);
        }
        return events;
    }

    /** The events after the page opened, without the chart range ones. */
    private List<String> clicks() {
        List<String> clicks = new ArrayList<>(events());
        // Log order is kept, which the click tests compare exactly.
        clicks.removeIf(e -> e.startsWith("1407") || e.startsWith("1408") || e.startsWith("1410"));
        return clicks;
    }
}
