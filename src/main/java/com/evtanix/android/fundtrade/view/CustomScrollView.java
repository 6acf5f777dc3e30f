package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener of each scroll and of reaching its bottom.
 */
public class CustomScrollView extends ScrollView {
    private a_2 mListener;
    private boolean mAtBottom;

    /** Told on each scroll. */
    public interface a_2 {
        void onScroll(boolean isBottom);

        /** Called on each scroll at the bottom; isFirstBottom is true on arriving there. */
        void onScrollBottom(boolean isFirstBottom);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(a_2 listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight();
        if (mListener != null) {
            mListener.onScroll(bottom);
            if (bottom) {
                mListener.onScrollBottom(!mAtBottom);
            }
        }
        mAtBottom = bottom;
    }
}
