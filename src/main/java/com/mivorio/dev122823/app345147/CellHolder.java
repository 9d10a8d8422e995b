/*
 * Holds one cell's views so getView reaches them without a lookup; a null view is skipped.
 */
package com.mivorio.dev122823.app345147;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one dashboard cell, kept as the cell's tag.
 */
final class CellHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
}
