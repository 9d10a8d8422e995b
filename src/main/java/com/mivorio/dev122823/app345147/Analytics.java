/*
 * Three names for one hook, each forwarding the activity unchanged to StartupHelper.start, so they
 * behave identically.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;

/**
 * The analytics hook of StartupHelper under other names; a stand-in, like it.
 */
final class Analytics {
    static void start(Activity activity) { StartupHelper.start(activity); }

    static void trackActivity(Activity activity) { StartupHelper.start(activity); }

    static void onActivityCreate(Activity activity) { StartupHelper.start(activity); }
}
