/*
 * Every entry point forwards to start, whose body is empty, so a screen may call any of the five
 * names from onCreate and nothing happens; the Activity is never read.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;

/**
 * Stand-in for the analytics hook that every screen calls last in onCreate. No analytics service
 * is part of this build, so every call does nothing.
 */
final class StartupHelper {
    static void start(Activity activity) {
    }

    static void init(Activity activity) { start(activity); }

    static void initialize(Activity activity) { start(activity); }

    static void run(Activity activity) { start(activity); }

    static void onCreateActivity(Activity activity) { start(activity); }
}
