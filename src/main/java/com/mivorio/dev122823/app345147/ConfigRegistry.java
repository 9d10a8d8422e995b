/*
 * Holds private static object references, two constant flags and a bank of int values, and no
 * method here changes any of them. Every reference starts null, and every int starts at -1 except
 * valueH, which starts at 0. The four warmUpConfigs methods are identical: each reads every
 * non-null reference into a local variable and discards it. Calling them in any order, or not at
 * all, therefore leaves the class state as it was, and noOp likewise does nothing.
 */
package com.mivorio.dev122823.app345147;

public final class ConfigRegistry {

    /**
     * Static references shared across the process; they start null, and each is only read by the
     * warm-up methods, which check it for null first.
     */
    private static SettingsScreen adConfig = null;
    private static AdHelper analyticsConfig = null;
    private static StatsTracker networkConfig = null;
    private static CacheManager storageConfig = null;
    private static ImageLoader sessionConfig = null;
    private static NetworkClient cacheConfig = null;
    private static GalleryApp loggingConfig = null;
    private static BillingHelper themeConfig = null;
    private static SplashScreen pushConfig = null;
    private static ImageCacheSettings imageCacheSettings = null;
    private static HelpScreen rssConfig = null;
    private static AboutScreen rssFeedConfig = null;

    /**
     * These are compile-time constants; because both are false, any expression built from them is
     * settled when the class is compiled, as minimumSdk shows.
     */
    private static final boolean debugEnabled = false;
    private static final boolean testModeEnabled = false;

    /**
     * Each int starts at -1 except valueH, which starts at 0; no method in this class reads or
     * writes them.
     */
    private static int valueC = -1;
    private static int valueD = -1;
    private static int valueE = -1;
    private static int valueF = -1;
    private static int valueG = -1;
    /**
     * Starts at 0, unlike its neighbours at -1.
     */
    private static int valueH = 0;
    private static int valueI = -1;
    private static int valueJ = -1;
    private static int valueK = -1;
    private static int valueL = -1;
    private static int valueM = -1;
    private static int valueN = -1;
    private static int valueO = -1;
    private static int valueP = -1;
    private static int valueQ = -1;
    private static int valueR = -1;
    private static int valueS = -1;
    private static int valueT = -1;
    private static int valueU = -1;
    private static int valueV = -1;
    private static int valueW = -1;
    private static int valueX = -1;
    private static int valueY = -1;
    private static int valueZ = -1;
    /**
     * Starts false, and no method of this class changes it.
     */
    private static boolean configFlag = false;

    /**
     * Worked through: debugEnabled is false, so the first argument is 0 and Math.max(0, 7) gives
     * 7. Setting debugEnabled to true would give Math.max(1, 7), which is still 7.
     */
    private static final int minimumSdk = Math.max(debugEnabled ? 1 : 0, 7);

    /**
     * Has an empty body, so calling it has no effect.
     */
    static void noOp() {
    }

    /**
     * Reads each of the twelve references in declaration order, skipping nulls, and binds it to a
     * local that goes out of scope at once. Nothing is stored, returned or thrown, so the call
     * leaves every field unchanged.
     */
    static void warmUpConfigsA() {
        if (adConfig != null) {
            SettingsScreen config = adConfig;
        }
        if (analyticsConfig != null) {
            AdHelper config = analyticsConfig;
        }
        if (networkConfig != null) {
            StatsTracker config = networkConfig;
        }
        if (storageConfig != null) {
            CacheManager config = storageConfig;
        }
        if (sessionConfig != null) {
            ImageLoader config = sessionConfig;
        }
        if (cacheConfig != null) {
            NetworkClient config = cacheConfig;
        }
        if (loggingConfig != null) {
            GalleryApp config = loggingConfig;
        }
        if (themeConfig != null) {
            BillingHelper config = themeConfig;
        }
        if (pushConfig != null) {
            SplashScreen config = pushConfig;
        }
        if (imageCacheSettings != null) {
            ImageCacheSettings config = imageCacheSettings;
        }
        if (rssConfig != null) {
            HelpScreen config = rssConfig;
        }
        if (rssFeedConfig != null) {
            AboutScreen config = rssFeedConfig;
        }
    }

    /**
     * Takes the same steps as warmUpConfigsA, on the same twelve references in the same order, and
     * likewise leaves every field unchanged.
     */
    static void warmUpConfigsB() {
        if (adConfig != null) {
            SettingsScreen config = adConfig;
        }
        if (analyticsConfig != null) {
            AdHelper config = analyticsConfig;
        }
        if (networkConfig != null) {
            StatsTracker config = networkConfig;
        }
        if (storageConfig != null) {
            CacheManager config = storageConfig;
        }
        if (sessionConfig != null) {
            ImageLoader config = sessionConfig;
        }
        if (cacheConfig != null) {
            NetworkClient config = cacheConfig;
        }
        if (loggingConfig != null) {
            GalleryApp config = loggingConfig;
        }
        if (themeConfig != null) {
            BillingHelper config = themeConfig;
        }
        if (pushConfig != null) {
            SplashScreen config = pushConfig;
        }
        if (imageCacheSettings != null) {
            ImageCacheSettings config = imageCacheSettings;
        }
        if (rssConfig != null) {
            HelpScreen config = rssConfig;
        }
        if (rssFeedConfig != null) {
            AboutScreen config = rssFeedConfig;
        }
    }

    /**
     * A third identical copy; any change to what the warm-up reads has to be made in all four
     * methods to keep them alike.
     */
    static void warmUpConfigsC() {
        if (adConfig != null) {
            SettingsScreen config = adConfig;
        }
        if (analyticsConfig != null) {
            AdHelper config = analyticsConfig;
        }
        if (networkConfig != null) {
            StatsTracker config = networkConfig;
        }
        if (storageConfig != null) {
            CacheManager config = storageConfig;
        }
        if (sessionConfig != null) {
            ImageLoader config = sessionConfig;
        }
        if (cacheConfig != null) {
            NetworkClient config = cacheConfig;
        }
        if (loggingConfig != null) {
            GalleryApp config = loggingConfig;
        }
        if (themeConfig != null) {
            BillingHelper config = themeConfig;
        }
        if (pushConfig != null) {
            SplashScreen config = pushConfig;
        }
        if (imageCacheSettings != null) {
            ImageCacheSettings config = imageCacheSettings;
        }
        if (rssConfig != null) {
            HelpScreen config = rssConfig;
        }
        if (rssFeedConfig != null) {
            AboutScreen config = rssFeedConfig;
        }
    }

    /**
     * The last of the four identical copies; like the others, it can be called repeatedly because
     * it changes nothing.
     */
    static void warmUpConfigsD() {
        if (adConfig != null) {
            SettingsScreen config = adConfig;
        }
        if (analyticsConfig != null) {
            AdHelper config = analyticsConfig;
        }
        if (networkConfig != null) {
            StatsTracker config = networkConfig;
        }
        if (storageConfig != null) {
            CacheManager config = storageConfig;
        }
        if (sessionConfig != null) {
            ImageLoader config = sessionConfig;
        }
        if (cacheConfig != null) {
            NetworkClient config = cacheConfig;
        }
        if (loggingConfig != null) {
            GalleryApp config = loggingConfig;
        }
        if (themeConfig != null) {
            BillingHelper config = themeConfig;
        }
        if (pushConfig != null) {
            SplashScreen config = pushConfig;
        }
        if (imageCacheSettings != null) {
            ImageCacheSettings config = imageCacheSettings;
        }
        if (rssConfig != null) {
            HelpScreen config = rssConfig;
        }
        if (rssFeedConfig != null) {
            AboutScreen config = rssFeedConfig;
        }
    }
}
