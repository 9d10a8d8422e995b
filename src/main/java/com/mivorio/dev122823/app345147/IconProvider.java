/*
 * Answers two lookups by key: the drawable for the action bar's icon, and a feature flag read from
 * a bool resource that is found by name at run time.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;

/**
 * The action bar's icon and the app's feature switches, looked up by key.
 */
public class IconProvider {

    /**
     * The drawable shown as the bar's icon; every key gets the app's icon.
     */
    public int getIcon(Context context, String key) {
        return R.drawable.ic_launcher_icon;
    }

    /**
     * Same answer as getIcon for every key.
     */
    public int getIconId(Context context, String key) {
        return getIcon(context, key);
    }

    /**
     * The bool resource KEY_enabled; false when the app has none for the key.
     */
    public boolean isEnabled(Context context, String key) {
        // getIdentifier returns 0 when the package has no bool named key plus "_enabled". For
        // example, key "share" looks up share_enabled, and a missing resource reads as false.
        int id = context.getResources().getIdentifier(key + "_enabled", "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }
}
