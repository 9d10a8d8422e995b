/*
 * Shows the gallery grid with cells sized from the screen width, and listens for wallpaper changes
 * for the screen's whole life. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. The active flag is true only between onResume and
 * onPause. Taps go to GalleryItemClickListener, and the About dialog comes from the shared menu
 * handling.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The photo gallery: a grid of thumbnails loaded in the background from the assets. A tap opens
 * the photo in Gallery40259_Content.
 */
public class Gallery40259 extends SherlockActivity
{
    /** The side of a thumbnail in pixels: the screen's width over the grid's columns. */
    int thumbnailSize;
    /** True while the screen is resumed; the wallpaper confirmation shows only then. */
    boolean active = false;
    int actionBarColor;
    /**
     * Static, shared by every instance of this screen.
     */
    private static IconProvider iconProvider = new IconProvider();
    private WallpaperSetReceiver wallpaperReceiver;

    @Override
    public void onBackPressed()
    {
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery40259);

        this.actionBarColor = ActionBarHelper.getActionBarColor(this);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null)
        {
            ActionBarHelper.setupActionBar(ab, false, iconProvider.getIcon(this, "gallery"));
        }

        // Set before the adapter's first getView, which sizes each new cell from it.
        this.thumbnailSize = getResources().getDisplayMetrics().widthPixels / getResources().getInteger(R.integer.Gallery40259_columns);

        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(new IndexGridAdapter(this, this));
        grid.setOnItemClickListener(new GalleryItemClickListener(this));

        this.wallpaperReceiver = new WallpaperSetReceiver(this, (byte) 0);
        // ACTION_WALLPAPER_CHANGED is a system broadcast sent whenever the wallpaper changes,
        // whether by this app or another.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    /**
     * Called after the wallpaper confirmation; the grid has nothing more to do then.
     */
    void onWallpaperSet()
    {
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // Id 0 is the About dialog that ActionBarHelper.handleMenuItem requests; other ids get the
        // default.
        switch (id)
        {
            case 0:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        AppLifecycleManager.onActivityRestarted();
        // Matches the single registration in onCreate, so each instance unregisters exactly once.
        unregisterReceiver(this.wallpaperReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();
        // Cleared before super.onPause, so the screen no longer counts as active once pausing
        // starts.
        this.active = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set after super.onResume, so the flag turns true only once the screen is resumed.
        this.active = true;
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        // Repainted on every start, using the colour read once in onCreate.
        ActionBarHelper.applyColor(this.getSupportActionBar(), this.actionBarColor);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }
}
