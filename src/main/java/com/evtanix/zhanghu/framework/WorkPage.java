package com.evtanix.zhanghu.framework;

import android.support.v4.app.Fragment;

/**
 * Base of the module's work pages: a support-v4 Fragment that {@link WorkPageActivity} shows,
 * holding the param the page was opened with.
 */
public class WorkPage extends Fragment {
    private Object initParam;

    public Object getInitParam() {
        return initParam;
    }

    void setInitParam(Object initParam) {
        this.initParam = initParam;
    }

    /** The fragment that shows this page: the page itself, unless a page hands over to another. */
    protected Fragment getContent() {
        return this;
    }
}
