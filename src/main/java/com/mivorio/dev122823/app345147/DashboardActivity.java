/*
 * Shows the launcher grid and starts a screen by a class name built from the package name. Each
 * lifecycle step is forwarded to AppLifecycleManager: after super on the way up (onStart,
 * onResume) and before super on the way down (onPause, onStop). The About dialog is built for the
 * menu's About item.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: a grid with one cell per screen of the app. A tap starts the screen that
 * dashboard_activities names at the cell's position.
 */
public class DashboardActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        GridView grid = (GridView) findViewById(R.id.dashboard_grid);
        // The adapter's cells follow dashboard_titles, so dashboard_activities must list the
        // screens in the same order and have at least as many entries.
        grid.setAdapter(new ThumbnailCellAdapter(this));
        grid.setOnItemClickListener(this);

        AppLifecycleManager.setState(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String[] activities = getResources().getStringArray(R.array.dashboard_activities);
        Intent intent = new Intent();
        // The entry "Gallery40259", for example, becomes the app's package name, a dot, then
        // "Gallery40259"; a name the manifest does not declare makes startActivity throw
        // ActivityNotFoundException.
        intent.setClassName(this, getPackageName() + "." + activities[position]);
        startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Id 0 is the About dialog that ActionBarHelper.handleMenuItem asks for; other ids go to
        // the default handling.
        return id == 0 ? AboutDialogBuilder.createAboutDialog(this) : super.onCreateDialog(id);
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
    public void onBackPressed()
    {
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.onActivityStarted();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onPause()
    {
        AppLifecycleManager.onActivityPaused();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        AppLifecycleManager.onActivityStopped();
        super.onStop();
    }
}
