/*
 * Screen where the user enters a phone number and requests a verification code to bind it. A
 * subscription on the input field keeps the shared phoneNumber field current and enables the
 * get-code button only while isInvalidPhoneNumber returns false. A click re-reads the number and
 * lets VerifyCodeUtils check it. If the check passes, a VerifyCodeLoader request runs behind a
 * loading dialog, and the numeric error code decides between a toast, the bind page and the login
 * page. The bound views and the input subscription live from onCreateView until onDestroyView, and
 * a successful BindPhoneEvent closes the page.
 */
package com.evtanix.zhanghu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtanix.zhanghu.R;
import com.evtanix.zhanghu.biz.utils.AccountUtils;
import com.evtanix.zhanghu.biz.utils.VerifyCodeUtils;
import com.evtanix.zhanghu.burypoint.BuryPointAgent;
import com.evtanix.zhanghu.burypoint.BuryPointBase;
import com.evtanix.zhanghu.burypoint.BuryPointPage;
import com.evtanix.zhanghu.events.BindPhoneEvent;
import com.evtanix.zhanghu.dlg.LoadingDialog;
import com.evtanix.zhanghu.framework.WorkPageNavigator;
import com.evtanix.zhanghu.http.loader.VerifyCodeLoader;
import com.evtanix.zhanghu.http.req.GetThsVerifyCodeResp;
import com.evtanix.zhanghu.utils.Log;
import com.evtanix.zhanghu.utils.ToastUtils;
import com.evtanix.zhanghu.view.ClearEditText;
import com.evtanix.zhanghu.workpages.BindThsTelBindWp;
import com.evtanix.zhanghu.workpages.BindThsTelSendVrifyCodeWp;
import com.evtanix.zhanghu.workpages.LoginThsWorkPage;
import com.squareup.otto.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindThsTelSendVrifyCodeFrag extends AbsVerifyCodeFrag {
    private final String TAG = "BindThsTelSendVrifyCodeFrag";

    /**
     * Both views are filled by ButterKnife.bind in onCreateView and cleared by unbind in
     * onDestroyView, so they are null outside that span.
     */
    @Bind(R.id.bind_input_phone_cetv)
    ClearEditText mBindInputPhoneCetv;
    @Bind(R.id.bind_get_verify_code)
    Button mBindGetVerifyCode;


    /**
     * May stay null, in which case jumpToBindPage builds the bind-page parameter from the phone
     * number alone.
     */
    private BindThsTelSendVrifyCodeWp.InitParam initParam;

    public void setInitParam(BindThsTelSendVrifyCodeWp.InitParam initParam) {
        this.initParam = initParam;
    }

    private Subscription textWatchSubscription;
    /**
     * Space-stripped number shared by the input observer, requestVerifyCode and the response
     * handler. It starts empty, so reads before any input never see null.
     */
    private String phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_bind_ths_tel_send_verify_code, container, false);
        // Binding must happen before initViews, because initViews uses both bound views.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbinding stops the text handler from calling setEnabled on a
        // button field that unbind has just set to null.
        unsubscribePhoneInput();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        setupPhoneEditText(mBindInputPhoneCetv);
        observePhoneInput();
    }

    @OnClick(R.id.bind_get_verify_code)
    public void onClick() {
        requestVerifyCode();
    }

    /**
     * 检验手机号
     */
    private void requestVerifyCode() {
        // Both events are recorded before the number is checked, so they also count taps whose
        // number is then rejected.
        BuryPointAgent.onEvent("01040063");
        getPageBuryPoint().sendEvent("01240032");
        // The number is read again from the field rather than taken from the observer, with spaces
        // removed; for example "12 34" becomes "1234".
        phoneNumber = mBindInputPhoneCetv.getText().toString().replaceAll(" ", "");

        // checkPhoneNumber answers through exactly one of two callbacks. onSuccess supplies the
        // number and tag used to build the request; onFailure supplies a message that is shown as
        // a toast.
        VerifyCodeUtils.checkPhoneNumber(phoneNumber, new VerifyCodeUtils.VerifyCodeCallback() {

            @Override
            public void onSuccess(String phoneNumber, String tag) {
                // Inside this callback the parameter phoneNumber shadows the field. The request
                // uses the parameter, while the navigation below reads the field through
                // BindThsTelSendVrifyCodeFrag.this.
                GetThsVerifyCodeResp.GetThsVerifyCodeReq bindPhoneReq = GetThsVerifyCodeResp
                        .GetThsVerifyCodeReq.getBindPhoneReq(phoneNumber, tag);
                LoadingDialog.show(getActivity(), "请稍候...");
                VerifyCodeLoader verifyCodeLoader = new VerifyCodeLoader(bindPhoneReq, new VerifyCodeLoader.Callback() {

                    @Override
                    public void onSuccess(GetThsVerifyCodeResp getThsVerifyCodeResp) {

                        // The dialog is dismissed before any branching, and onError dismisses it
                        // too, so no outcome leaves it showing.
                        LoadingDialog.dismiss();
                        int errorCode = 0;
                        // error_code arrives as text. Anything Integer.valueOf cannot parse, or a
                        // null response, becomes -99 and falls to the default branch. For example,
                        // "-10" selects the daily-limit toast, while "x" shows the send-failed
                        // toast.
                        try {
                            errorCode = Integer.valueOf(getThsVerifyCodeResp.error_code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorCode = -99;
                        }
                        switch (errorCode) {

                            case -12:
                            case -10://验证次数太多
                                ToastUtils.show("每天获取3次验证码，\n请明天再试！");
                                break;
                            case 0:
                                ToastUtils.show("验证码已发送！");
                                // Only code 0 moves forward to the bind page, passing the number
                                // held in the field.
                                jumpToBindPage(BindThsTelSendVrifyCodeFrag.this.phoneNumber);
                                break;
                            case -55://认证失败
                                Log.error(TAG, "认证中心请求失败!");
                                break;
                            case 3:
                            case -11:
                            case -66:
                            case -7:
                                // These codes first clear the saved login info, then open the
                                // login page with the entered number, with autoLogin and showSkip
                                // both off.
                                AccountUtils.clearLoginInfo();
                                LoginThsWorkPage.LoginThsParam param = new LoginThsWorkPage.LoginThsParam();
                                param.autoLogin = false;
                                param.showSkip = false;
                                param.loginSign = 4096;
                                param.phoneNumber = BindThsTelSendVrifyCodeFrag.this.phoneNumber;
                                WorkPageNavigator.navigateTo(BindThsTelSendVrifyCodeFrag.this, LoginThsWorkPage.class, 1, param);
                                break;
                            default://验证码发送失败
                                ToastUtils.show("验证码发送失败！");
                                break;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialog.dismiss();
                        ToastUtils.show("请确认网络连接状态！");
                        Log.error(TAG, error);
                    }
                });
                verifyCodeLoader.request();
            }

            @Override
            public void onFailure(String failureReason) {
                // A rejected number never reaches the loader, so no dialog is shown on this path.
                ToastUtils.show(failureReason);
            }
        });

    }

    /**
     * 跳转到绑定页
     * @param phoneNumber
     */
    private void jumpToBindPage(String phoneNumber) {
        // Without an init parameter or its extra, the bind page receives only the number;
        // otherwise the extra is forwarded along with it.
        if (initParam == null || initParam.getExtra() == null) {
            BindThsTelBindWp.InitParam param = new BindThsTelBindWp.InitParam(phoneNumber);
            WorkPageNavigator.navigateTo(BindThsTelSendVrifyCodeFrag.this, BindThsTelBindWp.class, 0, param);
        } else {
            BindThsTelBindWp.InitParam param = new BindThsTelBindWp.InitParam(phoneNumber, initParam.getExtra());
            WorkPageNavigator.navigateTo(BindThsTelSendVrifyCodeFrag.this, BindThsTelBindWp.class, 0, param);
        }
    }

    @Override
    public BuryPointBase getBuryPoint() {
        // Each call returns a new anonymous page object that carries only the fixed page name.
        return new BuryPointPage() {
            @Override
            public String getPageName() {
                return "shoujibangdingye";
            }
        };
    }

    /**
     * 监听手机号码输入变化
     */
    private void observePhoneInput() {
        // The Subscription is kept so unsubscribePhoneInput can end it when the view is destroyed.
        textWatchSubscription = com.b.a.c.c.c(mBindInputPhoneCetv)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<com.b.a.c.d>() {
                    @Override
                    public void call(com.b.a.c.d textViewTextChangeEvent) {
                        // Each change overwrites the shared phoneNumber with the space-stripped
                        // text, so the field tracks the input even before any click.
                        phoneNumber = textViewTextChangeEvent.a().getText().toString().replaceAll(" ", "");
                        // The button is enabled only while isInvalidPhoneNumber returns false for
                        // the current text.
                        if (!isInvalidPhoneNumber(phoneNumber)) {
                            mBindGetVerifyCode.setEnabled(true);
                        } else {
                            mBindGetVerifyCode.setEnabled(false);
                        }
                    }
                });
    }

    private void unsubscribePhoneInput() {
        // The guard makes a call before observePhoneInput has run, or a repeated call, do nothing.
        if (textWatchSubscription != null && !textWatchSubscription.isUnsubscribed()) {
            textWatchSubscription.unsubscribe();
        }
    }

    /**
     * 绑定同花顺
     *
     * @param bindPhoneEvent
     */
    @Subscribe
    public void getBindPhoneThs(BindPhoneEvent bindPhoneEvent) {
        // A null event or a failed bind leaves the page open; only a successful event navigates
        // back.
        if (bindPhoneEvent != null && bindPhoneEvent.isSuccess()) {
            WorkPageNavigator.goBack(getActivity());
        }
    }
}
