package com.b.a.c;

import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * STAND-IN for the text-change binding under its shortened name (outside code): hands on to
 * rxbinding 0.4.0 {@code RxTextView.textChangeEvents}.
 */
public class c {
    private final TextView view;

    private c(TextView view) {
        this.view = view;
    }

    /** The text change events of {@code view} (the first one on subscribe, with its current text). */
    public static c c(TextView view) {
        return new c(view);
    }

    /** The events, observed on {@code scheduler}. */
    public Observable<d> a(Scheduler scheduler) {
        return RxTextView.textChangeEvents(view).map(new Func1<TextViewTextChangeEvent, d>() {
            @Override
            public d call(TextViewTextChangeEvent event) {
                return new d(event);
            }
        }).observeOn(scheduler);
    }
}
