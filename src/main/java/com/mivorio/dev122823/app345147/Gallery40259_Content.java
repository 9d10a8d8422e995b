/*
 * Shows the gallery's photos full screen in a PhotoViewPager filled by a PhotoPagerAdapter,
 * starting at the index_position extra of the launching intent. Each page builds its view through
 * the activity's shared BitmapLoader, and a tap on a page calls toggleCaptions, which flips the
 * shared flag and slides the panel of every page the adapter holds. The set_wallpaper item streams
 * the current photo's asset into WallpaperManager on a background thread. A receiver registered in
 * onCreate and unregistered in onDestroy listens for the wallpaper-changed broadcast. The caption
 * flag survives re-creation through the saved-state bundle.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * The full-screen photo viewer: a pager of the gallery's photos, opened at the index_position
 * extra, each with its title and caption. A tap on a photo hides or shows the captions; the menu
 * sets the current photo as the wallpaper.
 */
public class Gallery40259_Content extends SherlockFragmentActivity
{
    /** True while the screen is resumed; the wallpaper confirmation shows only then. */
    boolean active = false;
    /** Whether the captions are shown now; a tap on a photo toggles it. */
    boolean visible = true;
    /** Whether the viewer offers captions at all. */
    boolean showCaptions = true;
    /**
     * Read once in onCreate and applied to the bar again in every onStart.
     */
    int actionBarColor;
    /** The pages' loader, so a page shown again takes its photo from the cache. */
    BitmapLoader loader;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    /**
     * One instance shared by every viewer; getIcon returns the app icon whatever key it is given.
     */
    private static IconProvider iconProvider = new IconProvider();
    private WallpaperSetContentReceiver wallpaperReceiver;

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

        setContentView(R.layout.gallery40259_content);

        // Stored here because onStart, which runs after onCreate, is what applies the colour.
        this.actionBarColor = ActionBarHelper.getActionBarColor(this);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null)
        {
            ActionBarHelper.setupActionBar(ab, false, iconProvider.getIcon(this, "gallery"));
        }

        // On re-creation the saved flag wins; if the key is absent, the current default of true is
        // kept.
        if (savedInstanceState != null)
        {
            this.visible = savedInstanceState.getBoolean("visible", this.visible);
        }

        // Must exist before any page builds its view, since PhotoViewerFragment reads it through
        // the activity in onCreateView.
        this.loader = BitmapLoader.create(this);
        this.pager = (PhotoViewPager) findViewById(R.id.photo_pager);
        this.adapter = new PhotoPagerAdapter(this, getSupportFragmentManager());
        this.pager.setAdapter(this.adapter);
        // After a rotation the pager restores its own page.
        if (savedInstanceState == null)
        {
            this.pager.setCurrentItem(getIntent().getIntExtra("index_position", 0));
        }

        // Registered once per creation; onDestroy unregisters this same object, so the field must
        // not be replaced in between.
        this.wallpaperReceiver = new WallpaperSetContentReceiver(this, (byte) 0);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }

    /**
     * Shows or hides the captions: the live pages follow at once, new pages read visible.
     */
    void toggleCaptions()
    {
        this.visible = !this.visible;
        // Walks every index up to getCount; a null entry is a page whose fragment the adapter does
        // not hold, so nothing is done for it.
        for (int page = 0; page < this.adapter.getCount(); page++)
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.getCachedFragment(page);
            if (fragment != null)
            {
                // With showCaptions false, panels slide out whichever way visible flips; with it
                // true, visible going from true to false slides each panel out.
                fragment.showCaption(this.visible && this.showCaptions);
            }
        }
    }

    /**
     * Sets the current photo as the wallpaper, off the main thread. The system then broadcasts the
     * change, and WallpaperSetContentReceiver confirms it.
     */
    void setCurrentPhotoAsWallpaper()
    {
        // Builds the asset path from the fixed folder and the file name at the pager's current
        // index, so the array needs one entry per page or the lookup throws
        // ArrayIndexOutOfBoundsException.
        final String photo = "Gallery40259/gallery_345147_122823_40259/"
                + getResources().getStringArray(R.array.Gallery40259_photo_files)[this.pager.getCurrentItem()];
        // The thread holds only the application context, not the activity, so leaving the screen
        // does not keep the activity reachable while the stream is written.
        final Context context = getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Either opening the asset or setStream can throw IOException; both end in the
                    // catch below, which only logs, so the user sees nothing on failure.
                    InputStream in = context.getAssets().open(photo);
                    try
                    {
                        WallpaperManager.getInstance(context).setStream(in);
                    }
                    finally
                    {
                        // Closes the stream whether setStream succeeded or threw; an IOException
                        // from close also goes to the catch.
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    Log.w("Gallery40259_Content", "Setting the wallpaper failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Called after the wallpaper confirmation; the viewer has nothing more to do then.
     */
    void onWallpaperSet()
    {
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // Only id 0 is built here, as the about dialog; every other id goes to the platform.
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
        MenuInflater inflater = getSupportMenuInflater();
        // Inflated in order: this screen's wallpaper item first, then the shared default items.
        inflater.inflate(R.menu.gallery40259_content_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the wallpaper item is handled here; other items go to ActionBarHelper first, and to
        // the superclass only when the helper returns false.
        if (item.getItemId() == R.id.set_wallpaper)
        {
            setCurrentPhotoAsWallpaper();
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        AppLifecycleManager.onActivityRestarted();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();
        // Cleared before super.onPause, so a wallpaper broadcast arriving while the screen pauses
        // finds it false.
        this.active = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set only after super.onResume has returned.
        this.active = true;
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written after super, next to the state the framework saves for the views, and read back
        // in onCreate.
        outState.putBoolean("visible", this.visible);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        // Runs on every start, so the colour read in onCreate is applied again when the screen
        // returns.
        ActionBarHelper.applyColor(this.getSupportActionBar(), this.actionBarColor);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AppLifecycleManager.onActivityStarted();
    }
}
