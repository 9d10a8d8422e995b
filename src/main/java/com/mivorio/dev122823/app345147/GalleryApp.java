/*
 * Application subclass that adds nothing to BaseApplication's inherited behavior.
 */
package com.mivorio.dev122823.app345147;

public final class GalleryApp extends BaseApplication {
}
