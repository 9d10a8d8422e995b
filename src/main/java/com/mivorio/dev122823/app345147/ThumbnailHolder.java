/*
 * Holder stored as a grid cell's tag, caching its thumbnail ImageView.
 */
package com.mivorio.dev122823.app345147;

import android.widget.ImageView;

final class ThumbnailHolder {
    ImageView thumbnail = null;
}
