/*
 * ListView subclass that sends empty-view handling back to its owning PullToRefreshListView.
 * setEmptyView delegates to the owner, and applyEmptyView is the only path to ListView's own
 * implementation.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class EmptyViewListView extends ListView implements EmptyViewSetter {
    final PullToRefreshListView owner;

    public EmptyViewListView(PullToRefreshListView pullToRefreshListView, Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.owner = pullToRefreshListView;
    }

    @Override
    public final void applyEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
    }

    @Override
    public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Overridden only to widen the protected View method to public.
        return super.getContextMenuInfo();
    }

    @Override
    public final void setEmptyView(View emptyView) {
        this.owner.setEmptyView(emptyView);
    }
}
