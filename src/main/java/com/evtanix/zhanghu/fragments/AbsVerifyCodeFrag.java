package com.evtanix.zhanghu.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;

import com.evtanix.zhanghu.biz.utils.VerifyCodeUtils;
import com.evtanix.zhanghu.burypoint.BuryPointBase;
import com.evtanix.zhanghu.events.BusProvider;
import com.evtanix.zhanghu.view.ClearEditText;

/**
 * Base of the verification code pages: phone input and check, the page's analytics, and the
 * page on the module's event bus from onCreate to onDestroy (so that it hears events while
 * another page is over it).
 */
public abstract class AbsVerifyCodeFrag extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.BUS.register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.BUS.unregister(this);
        super.onDestroy();
    }

    protected void setupPhoneEditText(ClearEditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /** True unless {@code phoneNumber} is a valid 11-digit mobile number. */
    protected boolean isInvalidPhoneNumber(String phoneNumber) {
        return phoneNumber == null || !phoneNumber.matches(VerifyCodeUtils.MOBILE_NUMBER);
    }

    protected BuryPointBase getPageBuryPoint() {
        return getBuryPoint();
    }

    public abstract BuryPointBase getBuryPoint();
}
