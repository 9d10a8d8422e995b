/*
 * Static hub that forwards activity lifecycle events to four shared objects held in static fields:
 * a config holder, a config registry, a screen tracker and an event tracker. Start, resume,
 * restart and all-destroyed each call a registry warm-up method first, then a holder load method.
 * Resume, restart and all-destroyed then notify both trackers. Pause and stop notify the trackers
 * first. The four boolean methods all return false, and setState, resetAndCheck and checkState
 * only write the holder's config-changed flag.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;

public final class AppLifecycleManager {
    /**
     * Created once at class load and shared by every static hook; no method here replaces them.
     */
    private static ConfigHolder activityManager = new ConfigHolder();
    private static ConfigRegistry actionManager = new ConfigRegistry();
    private static ScreenTracker screenManager = new ScreenTracker();
    private static EventTracker eventManager = new EventTracker();

    static void onActivityStarted() {
        actionManager.warmUpConfigsA();
        activityManager.ensureLoaded();
    }
    
    public static boolean isFeatureEnabled() {
        return false;
    }

    static void onActivityResumed(Activity activity) {
        actionManager.warmUpConfigsC();
        activityManager.verifyLoaded();
        screenManager.onResumed();
        eventManager.onResumed();
    }

    public static boolean setState(boolean configChanged) {
        activityManager.setConfigChanged(configChanged);
        return false;
    }

     static void onActivityStopped() {
        screenManager.onStopped();
        eventManager.onStopped();
    }

    public static boolean resetAndCheck() {
        // The flag is cleared here and again inside checkState, and the result is always false.
        activityManager.setConfigChanged(false);
        return checkState();
    }

    public static boolean checkState() {
        activityManager.setConfigChanged(false);
        return false;
    }

    static void onActivityRestarted() {
        actionManager.warmUpConfigsD();
        activityManager.validateLoaded();
        screenManager.onRestarted();
        eventManager.onRestarted();
    }

    static void onActivityPaused() {
        screenManager.onPaused();
        eventManager.onPaused();
        activityManager.initHook();
        actionManager.noOp();
    }

    static void onActivityDestroyedAll() {
        actionManager.warmUpConfigsB();
        activityManager.checkLoaded();
        screenManager.onDestroyedAll();
        eventManager.onDestroyedAll();
    }

    static void onBackPressed(Activity activity) {
        screenManager.onBackPressed();
        eventManager.onBackPressed();
    }

    public static void init() {
    }

}
