package com.evtanix.zhanghu.burypoint;

/** STAND-IN for the analytics service, which is not rebuilt here: events only go to the log. */
public class BuryPointAgent {

    public static void onEvent(String event) {
        android.util.Log.i("BuryPoint", event);
    }
}
