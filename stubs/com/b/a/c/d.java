package com.b.a.c;

import android.widget.TextView;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

/** STAND-IN for the shortened text change event (outside code): wraps rxbinding's event. */
public class d {
    private final TextViewTextChangeEvent event;

    d(TextViewTextChangeEvent event) {
        this.event = event;
    }

    /** The TextView whose text changed. */
    public TextView a() {
        return event.view();
    }
}
