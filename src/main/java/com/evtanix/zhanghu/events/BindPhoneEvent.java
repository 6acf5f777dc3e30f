package com.evtanix.zhanghu.events;

/** Posted on {@link BusProvider#BUS} when a phone binding has ended. */
public class BindPhoneEvent {
    private final boolean success;

    public BindPhoneEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
