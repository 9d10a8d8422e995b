/*
 * Stacks a header above a subclass-made view and keeps it hidden with a negative top padding.
 * onInterceptTouchEvent takes a gesture from the children only when the view is at its top and the
 * finger moves down past the touch slop. onTouchEvent then scrolls the layout by half the pull and
 * switches state and header labels at the header's height. Releasing in the release state starts a
 * refresh; otherwise the header slides back. While a refresh is on, touches are ignored until
 * onRefreshComplete or resetHeader returns to the pull state.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header, hidden above the top by a negative padding, and a refreshable
 * view. Pulling the view down at its top slides the header in; released past the header's
 * height, it starts a refresh and calls the RefreshListener. onRefreshComplete() ends the refresh.
 */
public abstract class PullToRefreshBase extends LinearLayout {
    /**
     * REFRESHING comes from a user's release, MANUAL_REFRESHING from setRefreshing; isRefreshing
     * treats both alike.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;
    static final int MANUAL_REFRESHING = 3;
    /** The header moves half as far as the finger. */
    private static final float FRICTION = 2.0f;

    int state = PULL_TO_REFRESH;
    final PullToRefreshHeaderView headerView;
    private final View refreshableView;
    private final int headerHeight;
    private final int touchSlop;
    private final Handler handler = new Handler();
    private HeaderScrollRunnable scrollRunnable;
    private RefreshListener refreshListener;
    private boolean isBeingDragged;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createHeaderView(context);
        // The header is child 0; the refreshable view, with height 0 and weight 1, takes the rest.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        headerView.showPullLabel();
        // Measured unspecified so its natural height is known before any layout.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the header's height hides it; a scroll of −headerHeight shows it
        // whole.
        setPadding(0, -headerHeight, 0, 0);
    }

    /** A header for the top; the labels go in the order release, pull, refreshing. */
    final PullToRefreshHeaderView createHeaderView(Context context) {
        return new PullToRefreshHeaderView(context, 1, context.getString(R.string.pull_to_refresh_release_label),
                context.getString(R.string.pull_to_refresh_pull_label), context.getString(R.string.pull_to_refresh_refreshing_label));
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its top, so a pull down should move the header. */
    protected abstract boolean isReadyForPullDown();

    public final View getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    /** Shows a refresh that the program started; the listener is not called. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setRefreshingInternal(false);
        }
    }

    /** The refresh has ended: the header returns to its pull state and slides away. */
    public final void onRefreshComplete() {
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    /** pulled: the user released a pull, so the header stays in view while it refreshes. */
    void setRefreshingInternal(boolean pulled) {
        state = pulled ? REFRESHING : MANUAL_REFRESHING;
        headerView.showRefreshing();
        if (pulled) {
            // Only a user's pull scrolls the header fully into view; a manual refresh changes
            // labels and state but does not scroll.
            smoothScrollTo(-headerHeight);
        }
    }

    void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        headerView.showPullLabel();
        smoothScrollTo(0);
    }

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        if (scrollRunnable != null) {
            // The previous animation is stopped first, so two animations never move the header at
            // once.
            scrollRunnable.stop();
        }
        // No animation is posted when the scroll is already at the target.
        if (getScrollY() != y) {
            scrollRunnable = new HeaderScrollRunnable(this, handler, getScrollY(), y);
            handler.post(scrollRunnable);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no gesture is taken from the children.
        if (isRefreshing()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
        } else if (action == MotionEvent.ACTION_DOWN && isReadyForPullDown()) {
            initialMotionY = lastMotionY = event.getY();
            lastMotionX = event.getX();
            isBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && isReadyForPullDown()) {
            float dy = event.getY() - lastMotionY;
            // With a slop of 16, a move of 20 down and 5 across starts the drag; 20 down and 30
            // across does not.
            if (dy > touchSlop && dy > Math.abs(event.getX() - lastMotionX)) {
                lastMotionY = event.getY();
                isBeingDragged = true;
            }
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isReadyForPullDown()) {
                    return false;
                }
                initialMotionY = lastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A release past the header starts a refresh only when a listener is set;
                    // otherwise the header slides back.
                    if (state == RELEASE_TO_REFRESH && refreshListener != null) {
                        setRefreshingInternal(true);
                        refreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullEvent() {
        // With the finger from 400 down to 700, min(−300, 0) / 2 = −150 is the scroll; moves above
        // the start give 0. With a 100-pixel header, 150 > 100 switches to the release state.
        int height = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        setHeaderScroll(height);
        if (state == PULL_TO_REFRESH && -height > headerHeight) {
            state = RELEASE_TO_REFRESH;
            headerView.showReleaseLabel();
        } else if (state == RELEASE_TO_REFRESH && -height <= headerHeight) {
            state = PULL_TO_REFRESH;
            headerView.showResetting();
        }
    }
}
