package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * STAND-IN for the pull-to-refresh library's base view (not available here), with only the
 * members the app calls: a header over a refreshable view; children declared in a layout go into
 * the refreshable view. Pulling down from its top, past 64dp, starts a refresh and tells the
 * listener; j() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mPullDistance;
    private Mode mMode;
    private d<T> mListener;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshing;
    private boolean mShowViewWhileRefreshing;
    private float mDownY;

    /** Which pulls refresh. */
    public enum Mode {
        PULL_FROM_START
    }

    /** Told when a pull starts a refresh. */
    public interface d<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setText("正在刷新…");
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = refreshableView;
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(d<T> listener) {
        mListener = listener;
    }

    /** Whether the content may scroll while refreshing. */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    /** Whether the header shows while refreshing. */
    public void setShowViewWhileRefreshing(boolean show) {
        mShowViewWhileRefreshing = show;
    }

    /** Kept for the callers: this stand-in's header has no custom padding. */
    public void setCustomPaddingTop(boolean custom) {
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh. */
    public void j() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        if (mRefreshing) {
            return !mScrollingWhileRefreshing;
        }
        return mMode == Mode.PULL_FROM_START && ev.getAction() == MotionEvent.ACTION_MOVE
                && mRefreshableView.getScrollY() == 0
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mMode == Mode.PULL_FROM_START
                && ev.getY() - mDownY > mPullDistance) {
            mRefreshing = true;
            mHeader.setVisibility(mShowViewWhileRefreshing ? VISIBLE : GONE);
            if (mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
        }
        return true;
    }
}
