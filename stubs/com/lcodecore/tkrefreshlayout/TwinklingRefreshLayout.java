// Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout: a FrameLayout holding a
// list child. A downward drag past a threshold while the child cannot scroll up, or startRefresh(),
// shows the header view and calls the listener's onRefresh; finishRefreshing() hides the header.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. The onRefresh call is posted to the main thread, so a listener set
 * right after startRefresh() still receives it.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int pullThreshold;
    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Puts the header at the top, over the list; it shows only while refreshing.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density), Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Nothing to switch: this stand-in has no load-more footer.
     */
    public void setEnableLoadmore(boolean enable) {
    }

    /**
     * Shows the header and posts onRefresh to the listener set at the time it runs. Does nothing
     * while a refresh is running.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Nothing to stop: no load-more is ever started by this stand-in.
     */
    public void finishLoadmore() {
    }

    /**
     * Takes over the touch once the finger moves down past the touch slop while the list is at its
     * top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return !refreshing && ev.getY() - downY > touchSlop && !childCanScrollUp();
        }
        return false;
    }

    /**
     * Starts a refresh when the finger is lifted after a pull longer than the threshold.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (ev.getY() - downY > pullThreshold && !childCanScrollUp()) {
                    startRefresh();
                }
                break;
        }
        return true;
    }

    private boolean childCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }
}
