package com.evtanix.zhanghu.workpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.zhanghu.framework.WorkPage;

/**
 * STAND-IN for the sign-in page, which is not rebuilt here: it only shows the number it was
 * given in its {@link LoginThsParam}.
 */
public class LoginThsWorkPage extends WorkPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText("登录：" + ((LoginThsParam) getInitParam()).phoneNumber);
        return view;
    }

    /** What the sign-in page is opened with. */
    public static class LoginThsParam {
        public boolean autoLogin;
        public boolean showSkip;
        public int loginSign;
        public String phoneNumber;
    }
}
