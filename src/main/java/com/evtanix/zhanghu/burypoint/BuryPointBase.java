package com.evtanix.zhanghu.burypoint;

/** An analytics sender (log only, see {@link BuryPointAgent}). */
public class BuryPointBase {

    public void sendEvent(String event) {
        BuryPointAgent.onEvent(event);
    }
}
