/*
 * Supplies PullToRefreshBase with a ListView whose one header row is a frame holding a second
 * refresh header, and tells the base when a pull-down may start. The base builds the list once
 * through createRefreshableView. After that, setRefreshingInternal and resetHeader show and hide
 * the in-list header, so listHeaderView must exist before either of them runs.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around an EmptyViewListView (id android.R.id.list). The list has exactly one
 * header row, so list position 1 is the first entry: it shows the refreshing state while a
 * refresh started by the program runs, and nothing otherwise.
 */
public class PullToRefreshListView extends PullToRefreshBase {
    /**
     * Built in createRefreshableView and kept GONE except while a refresh runs that was started
     * with pulled false.
     */
    private PullToRefreshHeaderView listHeaderView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new EmptyViewListView(this, context, attrs);
        list.setId(android.R.id.list);
        FrameLayout frame = new FrameLayout(context);
        listHeaderView = createHeaderView(context);
        listHeaderView.setVisibility(View.GONE);
        frame.addView(listHeaderView);
        // The frame stays in the list as the header row even while the header inside it is GONE,
        // so the list's header count stays one.
        list.addHeaderView(frame);
        return list;
    }

    @Override
    protected final boolean isReadyForPullDown() {
        ListView list = (ListView) getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // A pull-down may start when there is nothing to scroll: no adapter, only the header row
        // (count 1 with one header), or no children laid out yet.
        if (adapter == null || adapter.getCount() <= list.getHeaderViewsCount() || list.getChildCount() == 0) {
            return true;
        }
        // Otherwise it may start only when the first visible row is the header and its top is not
        // scrolled above the list's top.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    /** The empty view is the list's own; EmptyViewListView sends its setEmptyView here. */
    public final void setEmptyView(View emptyView) {
        ((EmptyViewSetter) getRefreshableView()).applyEmptyView(emptyView);
    }

    @Override
    void setRefreshingInternal(boolean pulled) {
        super.setRefreshingInternal(pulled);
        if (!pulled) {
            // A refresh not started by pulling shows the in-list header and scrolls to row 0 so
            // that header can be seen.
            listHeaderView.setVisibility(View.VISIBLE);
            listHeaderView.showRefreshing();
            ((ListView) getRefreshableView()).setSelection(0);
        }
    }

    @Override
    void resetHeader() {
        super.resetHeader();
        listHeaderView.setVisibility(View.GONE);
    }
}
