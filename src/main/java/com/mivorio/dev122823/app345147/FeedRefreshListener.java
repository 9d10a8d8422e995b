/*
 * Connects the pull-to-refresh callback to RSSActivityBase.refresh, holding the activity for the
 * listener's whole life.
 */
package com.mivorio.dev122823.app345147;

/**
 * Fetches the feed again when the list is pulled; the header already shows that it refreshes.
 */
final class FeedRefreshListener implements RefreshListener {
    private final RSSActivityBase activity;

    FeedRefreshListener(RSSActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
