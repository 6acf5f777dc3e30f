package com.evtanix.zhanghu.burypoint;

/** Analytics of a page: each event goes out with the page's name. */
public abstract class BuryPointPage extends BuryPointBase {

    public abstract String getPageName();

    @Override
    public void sendEvent(String event) {
        super.sendEvent(getPageName() + "." + event);
    }
}
