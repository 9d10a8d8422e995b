/*
 * Holds one queued asset path and the callback to notify once BitmapLoadTask decodes it.
 */
package com.mivorio.dev122823.app345147;

final class BitmapRequest {
    final BitmapLoader loader;
    final String url;
    final BitmapCallback callback;

    public BitmapRequest(BitmapLoader loader, String url, BitmapCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }
}
