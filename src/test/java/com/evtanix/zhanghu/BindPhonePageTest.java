/*
 * Tests the bind-phone flow hosted in WorkPageActivity: when the send-code button is enabled, the
 * toast for each server answer, and the move to the bind page or the login page. It ends with a
 * full bind using the code that StubServer prints. setUp points "account.server" at a new
 * StubServer, so the daily code count starts at zero in each test, and sendCodeOtherAnswers
 * overrides the property with its own HttpServer that returns a chosen error_code. open() destroys
 * any earlier activity before building a new one, so the helpers always act on the controller's
 * current activity, and tearDown destroys the last one.
 */
package com.evtanix.zhanghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evtanix.stub.StubServer;
import com.evtanix.zhanghu.events.BindPhoneEvent;
import com.evtanix.zhanghu.events.BusProvider;
import com.evtanix.zhanghu.framework.WorkPageActivity;
import com.evtanix.zhanghu.workpages.BindThsTelBindWp;
import com.evtanix.zhanghu.workpages.BindThsTelSendVrifyCodeWp;
import com.evtanix.zhanghu.workpages.LoginThsWorkPage;
import com.sun.net.httpserver.HttpServer;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 11-13: the bind-phone page opened in WorkPageActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BindPhonePageTest {
    private StubServer stub;
    /**
     * Holds the activity from the latest open(); it stays null until the first call.
     */
    private ActivityController<WorkPageActivity> controller;

    @Before
    public void setUp() throws Exception {
        stub = new StubServer(0, new File("stubs/data"));
        System.setProperty("account.server", stub.url());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        stub.stop();
    }

    /** Opens the module's start page in a fresh host activity. */
    private WorkPageActivity open(Serializable param) {
        // The earlier host is destroyed so that only one activity is alive at a time.
        if (controller != null) {
            controller.destroy();
        }
        Intent intent = new Intent().putExtra(WorkPageActivity.PAGE, BindThsTelSendVrifyCodeWp.class.getName())
                .putExtra(WorkPageActivity.PARAM, param);
        controller = Robolectric.buildActivity(WorkPageActivity.class, intent).setup();
        return controller.get();
    }

    private Fragment page() {
        return controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private TextView view(int id) {
        return (TextView) controller.get().findViewById(id);
    }

    /** Types the number (the button follows once the main looper has run). */
    private void type(String number) {
        view(R.id.bind_input_phone_cetv).setText(number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button, waits for the loading dialog to go and returns the toast. */
    private String send(String number) throws InterruptedException {
        // Each send opens a fresh activity, so it always starts from the send-code page.
        open(null);
        type(number);
        view(R.id.bind_get_verify_code).performClick();
        await();
        return ShadowToast.getTextOfLatestToast();
    }

    private void await() throws InterruptedException {
        // Waits up to about 5 seconds, checking for null first because no dialog may have been
        // shown yet.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A dialog must have been shown by now, and it must be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buttonEnabledOnlyForValidNumber() {
        open(null);
        assertFalse(view(R.id.bind_get_verify_code).isEnabled());
        // Spaces in the number are accepted; a number starting with 12 is rejected, and so is one
        // with only ten digits.
        type("138 0013 8000");
        assertTrue(view(R.id.bind_get_verify_code).isEnabled());
        type("12800138000");
        assertFalse(view(R.id.bind_get_verify_code).isEnabled());
        type("1380013800");
        assertFalse(view(R.id.bind_get_verify_code).isEnabled());
    }

    @Test
    public void sendCodeAnswersOfTheStub() throws Exception {
        // On success the bind page replaces the start page, with the phone in its InitParam and
        // extra null because open(null) passed no parameter.
        assertEquals("验证码已发送！", send("13900139000"));
        BindThsTelBindWp.InitParam bind = (BindThsTelBindWp.InitParam) ((BindThsTelBindWp) page()).getInitParam();
        assertEquals("13900139000", bind.phone);
        assertEquals(null, bind.extra);
        assertEquals("13900139000", view(R.id.bind_phone_tv).getText().toString());
        // StubServer allows three codes per number a day, so the fourth send gets the daily-limit
        // toast and stays on the send-code page.
        send("13900139000");
        send("13900139000");
        assertEquals("每天获取3次验证码，\n请明天再试！", send("13900139000"));
        assertTrue(page() instanceof com.evtanix.zhanghu.fragments.BindThsTelSendVrifyCodeFrag);

        // an invalid number that reaches the click before the button follows the text
        type("13900139000");
        view(R.id.bind_input_phone_cetv).setText("1390013900");
        view(R.id.bind_get_verify_code).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails, which gives the network toast.
        stub.stop();
        assertEquals("请确认网络连接状态！", send("13700137000"));
    }

    @Test
    public void sendCodeOtherAnswers() throws Exception {
        // A one-element array lets the handler read the error_code that is changed between sends.
        final String[] code = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"error_code\":\"" + code[0] + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Overrides the property set in setUp, so the requests go to this server.
        System.setProperty("account.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            code[0] = "-55";
            ShadowLog.clear();
            send("13800138000");
            // The first log line under the fragment's tag is expected to hold the failure message
            // for -55.
            assertTrue(ShadowLog.getLogsForTag("BindThsTelSendVrifyCodeFrag").get(0).msg.contains("认证中心请求失败"));
            code[0] = "5";
            assertEquals("验证码发送失败！", send("13800138000"));
            // A non-numeric code gets the same failure toast as 5.
            code[0] = "x1";
            assertEquals("验证码发送失败！", send("13800138000"));

            // The -66 answer must clear the account_login preferences and open the login page for
            // the number, with both flags false and loginSign 4096.
            code[0] = "-66";
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("account_login", Context.MODE_PRIVATE);
            prefs.edit().putString("user", "u").commit();
            send("13800138000");
            assertTrue(prefs.getAll().isEmpty());
            LoginThsWorkPage.LoginThsParam login = (LoginThsWorkPage.LoginThsParam) ((LoginThsWorkPage) page()).getInitParam();
            assertEquals("13800138000", login.phoneNumber);
            assertFalse(login.autoLogin || login.showSkip);
            assertEquals(4096, login.loginSign);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bindSuccessClosesThePage() throws Exception {
        // System.out is captured so the code printed by StubServer can be read back; it is
        // restored after the send.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        // The InitParam value is passed on to the bind page as its extra.
        WorkPageActivity activity = open(new BindThsTelSendVrifyCodeWp.InitParam("from-test"));
        type("15000150000");
        view(R.id.bind_get_verify_code).performClick();
        await();
        System.setOut(out);
        assertEquals("from-test", ((BindThsTelBindWp.InitParam) ((BindThsTelBindWp) page()).getInitParam()).extra);

        // A BindPhoneEvent(false) on the bus leaves the bind page open.
        BusProvider.BUS.post(new BindPhoneEvent(false));
        assertTrue(page() instanceof BindThsTelBindWp);

        // A wrong code gets the error toast; the loop polls until that toast appears.
        view(R.id.bind_code_et).setText("000000x");
        view(R.id.bind_submit_btn).performClick();
        for (int i = 0; i < 500 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Finds the six-digit code in the line StubServer printed for this number.
        Matcher sms = Pattern.compile("15000150000: code (\\d{6})").matcher(log.toString());
        assertTrue(sms.find());
        view(R.id.bind_code_et).setText(sms.group(1));
        view(R.id.bind_submit_btn).performClick();
        // With the right code the bind succeeds and the activity finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
