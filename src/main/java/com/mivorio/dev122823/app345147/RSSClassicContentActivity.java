/*
 * Shows one feed's stored entries as ViewPager pages. It reads them from Storage by the source id
 * in the starting intent and hands the cursor to ClassicContentPagerAdapter. The cursor lives as
 * long as the activity and is closed in onDestroy. The position extra picks the first page only on
 * a fresh start, and Up starts the list's home intent and finishes. getContent is static so page
 * code can pick an entry's body from the current cursor row.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The entries of one feed as pages, in the list's order, opened at the entry that was tapped.
 * Up returns to the list through the home intent that the list passed.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity {
    /**
     * Filled by RSSActivityBase.openEntry through these same constants.
     */
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_SOURCE_ID = "source_id";
    static final String EXTRA_HOME = "home";

    private static IconProvider iconProvider = new IconProvider();

    /** The key of the feed whose entries are shown. */
    long sourceId;
    /**
     * Shared with the pager adapter and closed in onDestroy.
     */
    private Cursor cursor;
    private int actionBarColor;

    /** The entry's body: content:encoded, else Atom content, else the description. */
    static String getContent(Cursor cursor) {
        // Empty strings count as absent: with encoded "" and content "<p>x</p>" the content is
        // returned. The description comes back as it is, even null or empty.
        for (String column : new String[] {"encoded", "content"}) {
            // getColumnIndexOrThrow throws if the cursor lacks the column.
            String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (value != null && !value.equals("")) {
                return value;
            }
        }
        return cursor.getString(cursor.getColumnIndexOrThrow("description"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_classic_content);

        this.actionBarColor = ActionBarHelper.getActionBarColor(this);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ActionBarHelper.setupActionBar(ab, true, iconProvider.getIcon(this, "gallery"));
        }

        // 0 when the extra is missing, and then used like any other source id.
        sourceId = getIntent().getLongExtra(EXTRA_SOURCE_ID, 0);
        cursor = Storage.entries(getContentResolver(), sourceId);
        ViewPager pager = (ViewPager) findViewById(R.id.rss_pager);
        pager.setAdapter(new ClassicContentPagerAdapter(this, this, getSupportFragmentManager(), cursor));
        // After a rotation the pager restores its own page, so the tapped position is applied only
        // once.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        }

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the list's intent when there is one and always finishes, so this screen
            // leaves the stack either way.
            Intent home = getIntent().getParcelableExtra(EXTRA_HOME);
            if (home != null) {
                startActivity(home);
            }
            finish();
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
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
        // Closes the cursor opened in onCreate; pages must not read it after this.
        cursor.close();
        super.onDestroy();
    }
}
