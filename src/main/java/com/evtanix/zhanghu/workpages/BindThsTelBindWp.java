/*
 * Shows the phone number from its InitParam and, on each tap of submit, sends phone, the typed
 * code and extra to /account/bind through VerifyCodeLoader. On error_code "0" it posts
 * BindPhoneEvent(true) on the bus and then closes itself through WorkPageNavigator.goBack. Any
 * other code toasts error_msg, and a failed request toasts the exception text.
 */
package com.evtanix.zhanghu.workpages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.zhanghu.R;
import com.evtanix.zhanghu.events.BindPhoneEvent;
import com.evtanix.zhanghu.events.BusProvider;
import com.evtanix.zhanghu.framework.WorkPage;
import com.evtanix.zhanghu.framework.WorkPageNavigator;
import com.evtanix.zhanghu.http.loader.VerifyCodeLoader;
import com.evtanix.zhanghu.http.req.GetThsVerifyCodeResp;
import com.evtanix.zhanghu.utils.ToastUtils;

/**
 * The bind page: shows the number, takes the verification code and sends the bind request; on
 * success it posts a {@link BindPhoneEvent} and goes back, a failure shows the server's answer.
 */
public class BindThsTelBindWp extends WorkPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page must be opened with this class's InitParam; another type fails here with a
        // ClassCastException.
        final InitParam param = (InitParam) getInitParam();
        View rootView = inflater.inflate(R.layout.account_bind_page, container, false);
        ((TextView) rootView.findViewById(R.id.bind_phone_tv)).setText(param.phone);
        final EditText code = (EditText) rootView.findViewById(R.id.bind_code_et);
        rootView.findViewById(R.id.bind_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read at tap time; a null extra is left out of the form by the
                // loader.
                new VerifyCodeLoader(new GetThsVerifyCodeResp.GetThsVerifyCodeReq("/account/bind",
                        "phone", param.phone, "code", code.getText().toString(), "extra", param.extra),
                        new VerifyCodeLoader.Callback() {
                            @Override
                            public void onSuccess(GetThsVerifyCodeResp resp) {
                                if ("0".equals(resp.error_code)) {
                                    // Posting before goBack lets pages registered on the bus, such
                                    // as an AbsVerifyCodeFrag below this one, hear the result
                                    // while this page is still on top. goBack then pops it, or
                                    // finishes the activity when nothing is below.
                                    Activity activity = getActivity();
                                    BusProvider.BUS.post(new BindPhoneEvent(true));
                                    WorkPageNavigator.goBack(activity);
                                } else {
                                    ToastUtils.show(resp.error_msg);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show(error);
                            }
                        }).request();
            }
        });
        return rootView;
    }

    /** The number to bind, and the extra handed on to the bind request (may be null). */
    public static class InitParam {
        public final String phone;
        /**
         * Null when built with the one-argument constructor.
         */
        public final String extra;

        public InitParam(String phone) {
            this(phone, null);
        }

        public InitParam(String phone, String extra) {
            this.phone = phone;
            this.extra = extra;
        }
    }
}
