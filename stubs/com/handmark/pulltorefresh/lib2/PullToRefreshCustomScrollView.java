package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evtanix.android.fundtrade.view.CustomScrollView;

/**
 * STAND-IN for the pull-to-refresh library's scroll view (not available here): a
 * {@link PullToRefreshBase} whose refreshable view is a {@link CustomScrollView}.
 */
public class PullToRefreshCustomScrollView extends PullToRefreshBase<ScrollView> {
    public PullToRefreshCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, new CustomScrollView(context));
    }
}
