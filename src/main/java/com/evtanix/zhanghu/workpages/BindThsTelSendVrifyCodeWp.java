package com.evtanix.zhanghu.workpages;

import android.support.v4.app.Fragment;

import com.evtanix.zhanghu.fragments.BindThsTelSendVrifyCodeFrag;
import com.evtanix.zhanghu.framework.WorkPage;

import java.io.Serializable;

/** Work page that asks for the phone number to bind: shows {@link BindThsTelSendVrifyCodeFrag}. */
public class BindThsTelSendVrifyCodeWp extends WorkPage {

    @Override
    protected Fragment getContent() {
        BindThsTelSendVrifyCodeFrag frag = new BindThsTelSendVrifyCodeFrag();
        frag.setInitParam((InitParam) getInitParam());
        return frag;
    }

    /** Init param of the page: an extra that is handed on to the bind request. */
    public static class InitParam implements Serializable {
        private final String extra;

        public InitParam(String extra) {
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }
    }
}
