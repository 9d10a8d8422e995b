/*
 * Shows an RSS feed in a pull-to-refresh list and supplies the base activity with the feed URL,
 * row layout, list view, detail screen and refresh hooks. onCreate inflates the layout and wires
 * the refresh, click and long-click handlers before handing control to the base class's onCreate.
 * A tap opens the entry at the list position plus listOffset, and a long press shares that cursor
 * row's title and link through a chooser. Scroll state goes into the saved bundle and, after a
 * restore, is reapplied to the list in onResume.
 */
package com.mivorio.dev122823.app345147;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

/**
 * List-based RSS activity.
*/
public class Youtube112172 extends RSSActivityBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Shared by every instance; isGalleryEnabled asks it about the "gallery" feature, with this
     * activity as context.
     */
    private static IconProvider featureChecker = new IconProvider();

    private PullToRefreshListView pullRefreshList;

    private boolean showImages = true;
    private boolean showMedia = true;
    LinkAction contentMode = LinkAction.SHOW_RSS_CONTENT;
    private Parcelable listState = null;
    /**
     * Starts at 0, and onCreate decrements it once, so it is -1 while the list is shown: list
     * position 1 maps to cursor row 0, and position 0 maps to -1.
     */
    private int listOffset = 0;
    /**
     * A value of 1 selects card row layouts and no list divider; 0 selects plain rows and a
     * 2-pixel divider.
     */
    private int viewStyle = 1;

    @Override
    protected final LinkAction getContentMode() {
        return contentMode;
    }

    @Override
    protected final void setListAdapter(RssAdapter adapter) {
        if (this.pullRefreshList != null) {
            ListView lv = (ListView)this.pullRefreshList.getRefreshableView();
            if (lv != null) {
                lv.setAdapter(adapter);
            }
        }

    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube112172_rss_feed_url);
    }

    @Override
    protected final boolean showsImages() {
        return this.showImages;
    }

    @Override
    protected final boolean showsMedia() {
        return this.showMedia;
    }

    @Override
    protected final int getRowLayout() {
        final int layout;

        // Both flags start true, so the media row is chosen; with viewStyle 1 that gives
        // rss_media_entry_row_card. Only turning off both images and media falls back to the
        // text-only rows.
        if (!this.showImages && !this.showMedia) {
            // No images, use default list entry
            layout = (this.viewStyle==1) ? R.layout.rss_entry_row_card : R.layout.rss_entry_row;
        } else {
            // Images, use image on left
            layout = (this.viewStyle==1) ? R.layout.rss_media_entry_row_card : R.layout.rss_media_entry_row;
        }

        return layout;
    }

    @Override
    protected final ListView getListView() {
        final ListView lv;

        if (this.pullRefreshList!=null) {
            lv = (ListView) this.pullRefreshList.getRefreshableView();
        } else {
            lv = null;
        }

        return lv;
    }

    @Override
    protected final void startRefreshing() {
        if (this.pullRefreshList!=null) {
            this.pullRefreshList.setRefreshing();
        }
    }

    @Override
    protected final void stopRefreshing() {
        if (this.pullRefreshList!=null) {
            this.pullRefreshList.onRefreshComplete();
        }
    }

    @Override
    protected final Class getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final boolean isGalleryEnabled() {
        return featureChecker.isEnabled(this, "gallery");
    }

    @Override
    protected final Intent getHomeIntent() {
        // NEW_TASK with CLEAR_TOP brings an existing instance of this list to the top by closing
        // the activities above it, and the HomeAsUp extra travels with the intent.
        Intent intent = new Intent(this, Youtube112172.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("HomeAsUp", true);

        return intent;
    }

    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and listeners are set before super.onCreate, so getListView and
        // setListAdapter already find the list if the base class's onCreate uses them.
        setContentView(R.layout.rss_list_youtube112172);

        this.pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);

        // Offset applied to list positions before they index the cursor
        this.listOffset--;

        if (this.pullRefreshList != null) {
            this.pullRefreshList.setOnRefreshListener(new FeedRefreshListener(this));

            ListView lv = (ListView)this.pullRefreshList.getRefreshableView();
            if (lv != null) {
                if (this.viewStyle==0) {
                    lv.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
                    lv.setDividerHeight(2);
                } else if (this.viewStyle==1) {
                    lv.setDivider(null);
                    lv.setDividerHeight(0);
                }
                lv.setOnItemLongClickListener(Youtube112172.this);
                lv.setOnItemClickListener(Youtube112172.this);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // From AdapterView.OnItemClickListener

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With listOffset at -1, a tap on position 3 opens cursor row 2.
        openEntry(this.listOffset+position);
    }

    // From AdapterView.OnItemLongClickListener

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        final int real_position = this.listOffset+position;
        // Position 0 gives -1 and is skipped, yet the method still returns true, so the press
        // counts as handled either way.
        if (real_position>=0)
        {
            // Cursor row of the pressed list entry
            final Cursor cursor = this.cursor;
            cursor.moveToPosition(real_position);

            // Create a "share" intent
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // Throws IllegalArgumentException if the cursor has no "title" or "link" column.
            String message = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            // A title "News" and link L give "News: L"; an empty title gives just the link, with
            // no leading separator.
            if (!message.equals("")) {
                message += ": ";
            }
            message += cursor.getString(cursor.getColumnIndexOrThrow("link"));

            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

            // Let the user pick the app to share with
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
        }

        // We handled the long press event
        return true;
    }

    // Lifecycle
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Kept in a field rather than applied now, because onResume applies it to the list once
        // the list is back.
        this.listState = savedInstanceState.getParcelable("listState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // Restore list state
        if (this.listState != null) {
            ListView lv;
            if (this.pullRefreshList != null) {
                lv = (ListView) this.pullRefreshList.getRefreshableView();
                lv.onRestoreInstanceState(this.listState);
            }
            // Cleared after use, so a later resume without a fresh restore does not jump back to
            // the old scroll position.
            this.listState = null;
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // The field is refreshed too, so the bundle gets the current state; if the list is
        // missing, whatever listState already held, possibly null, is written under "listState".
        super.onSaveInstanceState(b);
        ListView lv;

        if (this.pullRefreshList!=null) {
            lv = (ListView) this.pullRefreshList.getRefreshableView();
            this.listState = lv.onSaveInstanceState();
        }

        b.putParcelable("listState", this.listState);
    }

}
