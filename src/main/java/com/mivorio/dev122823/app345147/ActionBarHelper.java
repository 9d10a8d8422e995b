/*
 * Gathers the screens' shared action-bar and options-menu behaviour into four static operations:
 * reading the colour resource, setting home-as-up and the icon, painting the bar, and handling the
 * About item. resolveActivityName separately maps a deep-link host to an activity class.
 * Facebook38956 and Gallery40259 read the colour once in onCreate, keep it in a field, and paint
 * the bar in every onStart. The one-line aliases further down hold no logic and pass their
 * arguments through unchanged, so a change to a core method reaches every alias.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar and the default options menu of every screen. The pages call each behaviour
 * under several names; each other name delegates to one of the four.
 */
public final class ActionBarHelper {

    /**
     * The action-bar colour of the app. It is never -1, the value the pages keep for "not read".
     */
    static int getActionBarColor(Context context) {
        // Reads the resource on each call, with nothing cached; the value comes from the Context's
        // resources.
        return context.getResources().getColor(R.color.action_bar_background);
    }

    /**
     * Shows the icon as the bar's home icon; the flag turns home-as-up on or off.
     */
    static void setupActionBar(ActionBar bar, boolean homeAsUp, int icon) {
        // Unlike applyColor there is no null check here, so callers test the bar first, as the
        // screens do in onCreate.
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
        bar.setIcon(icon);
    }

    /**
     * Paints the bar in the colour that getActionBarColor gave. onStart calls it with a bar that
     * may be null.
     */
    static void applyColor(ActionBar bar, int color) {
        // getSupportActionBar can return null, and a missing bar is skipped instead of throwing.
        if (bar != null) {
            // A new ColorDrawable is built on every call, and the int is used as an ARGB colour
            // exactly as given.
            bar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * Handles the items of default_options_menu: About shows dialog 0, which every screen's
     * onCreateDialog builds as the About dialog. Other items are left to the caller.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        // Returning false for any other id lets the screens' handleMenuItem(...) ||
        // super.onOptionsItemSelected(...) chain hand the item on.
        if (item.getItemId() == R.id.about) {
            // showDialog(0) makes the activity call its onCreateDialog(0) the first time and reuse
            // the managed dialog afterwards, so every screen must map id 0 to its About dialog.
            activity.showDialog(0);
            return true;
        }
        return false;
    }

    /**
     * The class of the screen that a deep-link host names, matched against the simple names of
     * the activities the manifest declares, ignoring case; "" when none matches.
     */
    static String resolveActivityName(Context context, String host) {
        try {
            // GET_ACTIVITIES fills the activities array from this package's own manifest.
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                // The text after the last dot is the simple name; with no dot lastIndexOf gives -1
                // and the whole name is compared. Example: host "gallery40259" matches an activity
                // ending in ".Gallery40259" because case is ignored.
                if (info.name.substring(info.name.lastIndexOf('.') + 1).equalsIgnoreCase(host)) {
                    // The first match in manifest order wins, so two activities with the same
                    // simple name in different packages resolve to the earlier one.
                    return info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no activities to match
        }
        // The empty string, not null, signals that no screen matched, both when the loop finds
        // nothing and when the package lookup fails.
        return "";
    }
    /**
     * From here to resolveTheme, each alias returns the action-bar colour, whatever its name
     * suggests.
     */
    static int getActionBarResId(Context context) { return getActionBarColor(context); }
    static int getActionBarStyle(Context context) { return getActionBarColor(context); }
    static int getActionBarTheme(Context context) { return getActionBarColor(context); }
    static int getColor(Context context) { return getActionBarColor(context); }
    static int getDefaultColor(Context context) { return getActionBarColor(context); }
    static int getNavigationMode(Context context) { return getActionBarColor(context); }
    static int getStyle(Context context) { return getActionBarColor(context); }
    static int getTheme(Context context) { return getActionBarColor(context); }
    static int getThemeColor(Context context) { return getActionBarColor(context); }
    static int getThemeId(Context context) { return getActionBarColor(context); }
    static int getThemeIndex(Context context) { return getActionBarColor(context); }
    static int getToolbarMode(Context context) { return getActionBarColor(context); }
    static int loadThemeIndex(Context context) { return getActionBarColor(context); }
    static int resolveTheme(Context context) { return getActionBarColor(context); }

    /**
     * Seven aliases of setupActionBar, each passing the flag and the icon through unchanged; none
     * of them checks the bar for null.
     */
    static void applyActionBar(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void configure(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void configureActionBar(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void setHomeIcon(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void setLogo(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void setUp(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }
    static void setupHome(ActionBar bar, boolean homeAsUp, int icon) { setupActionBar(bar, homeAsUp, icon); }

    /**
     * Every alias from here to updateThemeColor forwards to applyColor, so its int is treated as a
     * colour and a null bar is skipped.
     */
    static void applyActionBarColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyActionBarRes(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyActionBarStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyActionBarTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyThemeColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void applyToolbarMode(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshActionBar(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshActionBarColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshActionBarRes(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshNavigationMode(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void refreshThemeColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void restoreNavigationMode(ActionBar bar, int value) { applyColor(bar, value); }
    static void setActionBarColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void setActionBarStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void setBackground(ActionBar bar, int value) { applyColor(bar, value); }
    static void setBackgroundColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void setColor(ActionBar bar, int value) { applyColor(bar, value); }
    static void setHomeTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void setNavigationMode(ActionBar bar, int value) { applyColor(bar, value); }
    static void setTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void setThemeBackground(ActionBar bar, int value) { applyColor(bar, value); }
    static void setThemeIndex(ActionBar bar, int value) { applyColor(bar, value); }
    static void setToolbarMode(ActionBar bar, int value) { applyColor(bar, value); }
    static void setupTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateActionBar(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateActionBarStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateActionBarTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateStyle(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateTheme(ActionBar bar, int value) { applyColor(bar, value); }
    static void updateThemeColor(ActionBar bar, int value) { applyColor(bar, value); }

    /**
     * Three aliases of handleMenuItem; each returns true only for the About item.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) { return handleMenuItem(activity, item); }
    static boolean handleOptionsItemSelected(Activity activity, MenuItem item) { return handleMenuItem(activity, item); }
    static boolean onOptionsItemSelected(Activity activity, MenuItem item) { return handleMenuItem(activity, item); }
}
