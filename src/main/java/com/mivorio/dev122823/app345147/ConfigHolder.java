/*
 * Keeps static state for the process: twenty-four int slots that the static initializer sets to
 * -1, foreground and loaded flags, a constant computed once, and twelve references to screen and
 * helper types. setConfigChanged is the one method whose calls change a value; it resets loaded
 * and twelve slots when the foreground flag flips. The four check methods walk the twelve
 * references in declaration order, writing non-null ones back to the same field or into locals.
 * initHook is empty.
 */
package com.mivorio.dev122823.app345147;

public final class ConfigHolder
{

	/**
	 * Each non-null reference is assigned to itself and each null one is skipped, so every field
	 * keeps the value it had on entry.
	 */
	static void ensureLoaded()
    {
        if (dummySettingsScreen != null)
            dummySettingsScreen = dummySettingsScreen;
        if (dummyAdHelper != null)
            dummyAdHelper = dummyAdHelper;
        if (dummyStatsTracker != null)
            dummyStatsTracker = dummyStatsTracker;
        if (dummyCacheManager != null)
            dummyCacheManager = dummyCacheManager;
        if (dummyImageLoader != null)
            dummyImageLoader = dummyImageLoader;
        if (dummyNetworkClient != null)
            dummyNetworkClient = dummyNetworkClient;
        if (dummyFeedParser != null)
            dummyFeedParser = dummyFeedParser;
        if (dummyBillingHelper != null)
            dummyBillingHelper = dummyBillingHelper;
        if (dummySplashScreen != null)
            dummySplashScreen = dummySplashScreen;
        if (dummyThemeHelper != null)
            dummyThemeHelper = dummyThemeHelper;
        if (dummyHelpScreen != null)
            dummyHelpScreen = dummyHelpScreen;
        if (dummyAboutScreen != null)
            dummyAboutScreen = dummyAboutScreen;
    }

    /**
     * The reset runs only on a real change of value. foreground starts false, so a first call with
     * false resets nothing and a first call with true does, and repeating the same value never
     * resets again. Slots D through O are left alone here.
     */
    static void setConfigChanged(boolean value)
    {
        if (value != foreground)
        {
            // Slots P through Z plus A, twelve in all, go back to -1, the same value the static
            // initializer gives them.
            loaded = false;
            cacheSlotP = -1;
            cacheSlotQ = -1;
            cacheSlotR = -1;
            cacheSlotS = -1;
            cacheSlotT = -1;
            cacheSlotU = -1;
            cacheSlotV = -1;
            cacheSlotW = -1;
            cacheSlotX = -1;
            cacheSlotY = -1;
            cacheSlotZ = -1;
            cacheSlotA = -1;
        }
        foreground = value;
    }

    /**
     * Performs the same twelve null-guarded self-assignments as ensureLoaded, in the same order,
     * with the same result: no field changes.
     */
    static void checkLoaded()
    {
        if (dummySettingsScreen != null)
            dummySettingsScreen = dummySettingsScreen;
        if (dummyAdHelper != null)
            dummyAdHelper = dummyAdHelper;
        if (dummyStatsTracker != null)
            dummyStatsTracker = dummyStatsTracker;
        if (dummyCacheManager != null)
            dummyCacheManager = dummyCacheManager;
        if (dummyImageLoader != null)
            dummyImageLoader = dummyImageLoader;
        if (dummyNetworkClient != null)
            dummyNetworkClient = dummyNetworkClient;
        if (dummyFeedParser != null)
            dummyFeedParser = dummyFeedParser;
        if (dummyBillingHelper != null)
            dummyBillingHelper = dummyBillingHelper;
        if (dummySplashScreen != null)
            dummySplashScreen = dummySplashScreen;
        if (dummyThemeHelper != null)
            dummyThemeHelper = dummyThemeHelper;
        if (dummyHelpScreen != null)
            dummyHelpScreen = dummyHelpScreen;
        if (dummyAboutScreen != null)
            dummyAboutScreen = dummyAboutScreen;
    }

    /**
     * Each non-null reference is copied into a local of the same declared type; the locals are
     * dropped on return and no field is written.
     */
    static void verifyLoaded()
    {
        SettingsScreen dummySettingsScreen1;
        AdHelper dummyAdHelper1;
        StatsTracker dummyStatsTracker1;
        CacheManager dummyCacheManager1;
        ImageLoader dummyImageLoader1;
        NetworkClient dummyNetworkClient1;
        GalleryApp dummyFeedParser1;
        BillingHelper dummyBillingHelper1;
        SplashScreen dummySplashScreen1;
        ImageCacheSettings dummyThemeHelper1;
        HelpScreen dummyHelpScreen1;
        AboutScreen dummyAboutScreen1;
        if (dummySettingsScreen != null)
            dummySettingsScreen1 = dummySettingsScreen;
        if (dummyAdHelper != null)
            dummyAdHelper1 = dummyAdHelper;
        if (dummyStatsTracker != null)
            dummyStatsTracker1 = dummyStatsTracker;
        if (dummyCacheManager != null)
            dummyCacheManager1 = dummyCacheManager;
        if (dummyImageLoader != null)
            dummyImageLoader1 = dummyImageLoader;
        if (dummyNetworkClient != null)
            dummyNetworkClient1 = dummyNetworkClient;
        if (dummyFeedParser != null)
            dummyFeedParser1 = dummyFeedParser;
        if (dummyBillingHelper != null)
            dummyBillingHelper1 = dummyBillingHelper;
        if (dummySplashScreen != null)
            dummySplashScreen1 = dummySplashScreen;
        if (dummyThemeHelper != null)
            dummyThemeHelper1 = dummyThemeHelper;
        if (dummyHelpScreen != null)
            dummyHelpScreen1 = dummyHelpScreen;
        if (dummyAboutScreen != null)
            dummyAboutScreen1 = dummyAboutScreen;
    }

    /**
     * Has the same effect as verifyLoaded: null-checked copies go into locals that end with the
     * call, and all fields stay as they were.
     */
    static void validateLoaded()
    {
        SettingsScreen dummySettingsScreen1;
        AdHelper dummyAdHelper1;
        StatsTracker dummyStatsTracker1;
        CacheManager dummyCacheManager1;
        ImageLoader dummyImageLoader1;
        NetworkClient dummyNetworkClient1;
        GalleryApp dummyFeedParser1;
        BillingHelper dummyBillingHelper1;
        SplashScreen dummySplashScreen1;
        ImageCacheSettings dummyThemeHelper1;
        HelpScreen dummyHelpScreen1;
        AboutScreen dummyAboutScreen1;
        if (dummySettingsScreen != null)
            dummySettingsScreen1 = dummySettingsScreen;
        if (dummyAdHelper != null)
            dummyAdHelper1 = dummyAdHelper;
        if (dummyStatsTracker != null)
            dummyStatsTracker1 = dummyStatsTracker;
        if (dummyCacheManager != null)
            dummyCacheManager1 = dummyCacheManager;
        if (dummyImageLoader != null)
            dummyImageLoader1 = dummyImageLoader;
        if (dummyNetworkClient != null)
            dummyNetworkClient1 = dummyNetworkClient;
        if (dummyFeedParser != null)
            dummyFeedParser1 = dummyFeedParser;
        if (dummyBillingHelper != null)
            dummyBillingHelper1 = dummyBillingHelper;
        if (dummySplashScreen != null)
            dummySplashScreen1 = dummySplashScreen;
        if (dummyThemeHelper != null)
            dummyThemeHelper1 = dummyThemeHelper;
        if (dummyHelpScreen != null)
            dummyHelpScreen1 = dummyHelpScreen;
        if (dummyAboutScreen != null)
            dummyAboutScreen1 = dummyAboutScreen;
    }

    /**
     * The body is empty, so a call has no effect.
     */
    static void initHook()
    {
    }

    /**
     * Both flags are compile-time false; debugEnabled feeds the minApiLevel computation.
     */
    private static final boolean debugEnabled = false;
    private static final boolean releaseMode = false;
    /**
     * Set once in the static initializer to Math.max(debugEnabled ? 1 : 0, 7), which is max(0, 7)
     * = 7. With debugEnabled true it would be max(1, 7), still 7.
     */
    private static final int minApiLevel;
    /**
     * Every cacheSlot field is left at the int default 0 by its declaration and set to -1 by the
     * static block below.
     */
    private static int cacheSlotA;
    /**
     * Slots D through O are written only by the static initializer.
     */
    private static int cacheSlotD;
    private static int cacheSlotE;
    private static int cacheSlotF;
    private static int cacheSlotG;
    private static int cacheSlotH;
    private static int cacheSlotI;
    private static int cacheSlotJ;
    private static int cacheSlotK;
    private static int cacheSlotL;
    private static int cacheSlotM;
    private static int cacheSlotN;
    private static int cacheSlotO;
    private static int cacheSlotP;
    private static int cacheSlotQ;
    private static int cacheSlotR;
    private static int cacheSlotS;
    private static int cacheSlotT;
    private static int cacheSlotU;
    private static int cacheSlotV;
    private static int cacheSlotW;
    private static int cacheSlotX;
    private static int cacheSlotY;
    private static int cacheSlotZ;
    /**
     * First of twelve private static references with no initializer, so each starts null; the four
     * check methods visit them in this order.
     */
    @SuppressWarnings("unused")
	private static SettingsScreen dummySettingsScreen;
    @SuppressWarnings("unused")
	private static AdHelper dummyAdHelper;
    @SuppressWarnings("unused")
	private static StatsTracker dummyStatsTracker;
    @SuppressWarnings("unused")
	private static CacheManager dummyCacheManager;
    @SuppressWarnings("unused")
	private static ImageLoader dummyImageLoader;
    @SuppressWarnings("unused")
	private static NetworkClient dummyNetworkClient;
    /**
     * Declared as GalleryApp, and copied into a GalleryApp local by verifyLoaded and
     * validateLoaded.
     */
    @SuppressWarnings("unused")
    private static GalleryApp dummyFeedParser;
    @SuppressWarnings("unused")
	private static BillingHelper dummyBillingHelper;
    @SuppressWarnings("unused")
	private static SplashScreen dummySplashScreen;
    /**
     * Declared as ImageCacheSettings, and copied into an ImageCacheSettings local by the two
     * local-copy methods.
     */
    @SuppressWarnings("unused")
	private static ImageCacheSettings dummyThemeHelper;
    @SuppressWarnings("unused")
	private static HelpScreen dummyHelpScreen;
    @SuppressWarnings("unused")
	private static AboutScreen dummyAboutScreen;
    
    
    /**
     * Runs once when the class initializes, setting D through Z and then A to -1 before computing
     * minApiLevel. The initializers of foreground and loaded, written after this block, run after
     * it.
     */
    static
       {
           cacheSlotD = -1;
           cacheSlotE = -1;
           cacheSlotF = -1;
           cacheSlotG = -1;
           cacheSlotH = -1;
           cacheSlotI = -1;
           cacheSlotJ = -1;
           cacheSlotK = -1;
           cacheSlotL = -1;
           cacheSlotM = -1;
           cacheSlotN = -1;
           cacheSlotO = -1;
           cacheSlotP = -1;
           cacheSlotQ = -1;
           cacheSlotR = -1;
           cacheSlotS = -1;
           cacheSlotT = -1;
           cacheSlotU = -1;
           cacheSlotV = -1;
           cacheSlotW = -1;
           cacheSlotX = -1;
           cacheSlotY = -1;
           cacheSlotZ = -1;
           cacheSlotA = -1;
           minApiLevel = Math.max(debugEnabled ? 1 : 0, 7);
       }
    /**
     * Starts false; setConfigChanged compares the new value against it before storing.
     */
    private static boolean foreground;
    /**
     * Starts false and is set to false again by setConfigChanged whenever foreground changes.
     */
    private static boolean loaded = false;

}
