/*
 * Adds no members to BaseApplication, so it behaves exactly as its superclass.
 */
package com.mivorio.dev122823.app345147;

public final class ImageCacheSettings extends BaseApplication {
}
