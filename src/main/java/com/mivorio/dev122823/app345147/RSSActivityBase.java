/*
 * Base of the feed list screens. onCreate resolves the feed's source id, reads its stored entries
 * into a cursor, wraps them in an RssAdapter handed to the subclass, registers fetchEnded and, on
 * a fresh start, asks RssService for the feed. When the service's local broadcast for this source
 * arrives, the entries are read again, swapped into the adapter, and the refresh indicator stops.
 * The subclass supplies layout, flags and the refresh indicator; openEntry maps a tapped position
 * through the shared cursor.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * A list of the stored entries of one feed. On first show and on refresh RssService fetches the
 * feed; when it reports back, the list is read again. The subclass sets the content view and the
 * list's listeners before calling onCreate.
 */
public abstract class RSSActivityBase extends SherlockFragmentActivity {
    /**
     * Static, so one provider serves every instance of every subclass.
     */
    private static IconProvider iconProvider = new IconProvider();

    /** The entries the list shows, in list order. */
    protected Cursor cursor;
    /**
     * Holds the current cursor; changeCursor closes the one it replaces.
     */
    private RssAdapter adapter;
    /**
     * The key of the feed in Storage, derived from getFeedUrl; broadcasts carrying any other id
     * are ignored.
     */
    private long sourceId;
    private int actionBarColor;

    /** Told by RssService that a fetch of this feed has ended, successful or not. */
    private final BroadcastReceiver fetchEnded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast reaches every list screen in the process, so reports for other feeds
            // are dropped; 0 is read when the extra is absent.
            if (intent.getLongExtra(RssService.EXTRA_SOURCE_ID, 0) != sourceId) {
                return;
            }
            Cursor entries = Storage.entries(getContentResolver(), sourceId);
            // changeCursor closes the previous cursor, which the field still points to; the field
            // is updated next so openEntry reads the rows the list shows.
            adapter.changeCursor(entries);
            cursor = entries;
            stopRefreshing();
        }
    };

    protected abstract LinkAction getContentMode();

    protected abstract void setListAdapter(RssAdapter adapter);

    protected abstract String getFeedUrl();

    protected abstract boolean showsImages();

    protected abstract boolean showsMedia();

    protected abstract int getRowLayout();

    protected abstract ListView getListView();

    protected abstract void startRefreshing();

    protected abstract void stopRefreshing();

    protected abstract Class getDetailActivityClass();

    protected abstract boolean isGalleryEnabled();

    protected abstract Intent getHomeIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actionBarColor = ActionBarHelper.getActionBarColor(this);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ActionBarHelper.setupActionBar(ab, isGalleryEnabled(), iconProvider.getIcon(this, "gallery"));
        }

        // sourceId must be known before entries can be read and before fetchEnded can match
        // broadcasts.
        sourceId = Storage.sourceId(getFeedUrl());
        cursor = Storage.entries(getContentResolver(), sourceId);
        adapter = new RssAdapter(this, getRowLayout(), cursor, showsImages());
        setListAdapter(adapter);
        // Registered here and unregistered only in onDestroy, so a stopped but living screen still
        // takes results.
        LocalBroadcastManager.getInstance(this).registerReceiver(fetchEnded, new IntentFilter(RssService.ACTION_FETCH_ENDED));

        // Only on a fresh start; after a rotation the stored entries show without a new fetch.
        if (savedInstanceState == null) {
            startRefreshing();
            refresh();
        }

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    /** Has RssService fetch the feed; the caller shows that it refreshes. */
    void refresh() {
        Intent intent = new Intent(this, RssService.class);
        intent.putExtra(RssService.EXTRA_URL, getFeedUrl());
        // The service puts this id back into its end broadcast, which is how fetchEnded recognises
        // its own feed.
        intent.putExtra(RssService.EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(RssService.EXTRA_IMAGES, showsImages());
        intent.putExtra(RssService.EXTRA_MEDIA, showsMedia());
        startService(intent);
    }

    /** Opens the entry at this cursor position as getContentMode() says; -1 does nothing. */
    protected void openEntry(int position) {
        // moveToPosition fails past the end, e.g. position 5 of a 3-row cursor, and then nothing
        // opens.
        if (position < 0 || cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // Read before the switch because two of the three modes use it; a cursor without a link
        // column throws here.
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        switch (getContentMode()) {
            case SHOW_RSS_CONTENT:
                Intent intent = new Intent(this, getDetailActivityClass());
                // The detail screen reads the entries again by sourceId and opens this position,
                // so its row order has to match this cursor's.
                intent.putExtra(RSSClassicContentActivity.EXTRA_POSITION, position);
                intent.putExtra(RSSClassicContentActivity.EXTRA_SOURCE_ID, sourceId);
                // Passed along so Up in the detail screen can return to this list.
                intent.putExtra(RSSClassicContentActivity.EXTRA_HOME, getHomeIntent());
                startActivity(intent);
                break;
            case OPEN_LINK_IN_BROWSER:
                StoreUtils.openInBrowser(this, link);
                break;
            case OPEN_LINK_IN_APP:
                // the app that handles the link, e.g. the YouTube app for a video
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item starts the same fetch as the first show.
        if (item.getItemId() == R.id.refresh) {
            startRefreshing();
            refresh();
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 0 is the about dialog; other ids go to the default.
        return id == 0 ? AboutDialogBuilder.createAboutDialog(this) : super.onCreateDialog(id);
    }

    @Override
    public void onBackPressed() {
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        ActionBarHelper.applyColor(getSupportActionBar(), this.actionBarColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }

    @Override
    protected void onDestroy() {
        AppLifecycleManager.onActivityRestarted();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fetchEnded);
        // Detaching the cursor lets the adapter close it.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
