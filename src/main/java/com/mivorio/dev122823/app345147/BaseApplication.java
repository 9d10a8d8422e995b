package com.mivorio.dev122823.app345147;

/**
 * Placeholder base of GalleryApp, SplashScreen, AboutScreen, HelpScreen, SettingsScreen and
 * ImageCacheSettings, which only type always-null fields. The app declares no Application class.
 */
public class BaseApplication {
}
