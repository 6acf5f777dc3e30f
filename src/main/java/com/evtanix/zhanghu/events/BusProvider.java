package com.evtanix.zhanghu.events;

import com.squareup.otto.Bus;

/** The module's event bus (otto: register, post and handle on the main thread). */
public class BusProvider {
    public static final Bus BUS = new Bus();
}
