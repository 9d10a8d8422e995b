/*
 * Feeds the thumbnail grid. File names come from a string array resource, and each position maps
 * to one file. getView reuses or inflates a cell, then requests its bitmap asynchronously. Each
 * ImageView is tagged with the requested path, so ImageLoadCallback applies a late bitmap only if
 * a recycled view still shows that path.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Adapter for the thumbnail grid.
 * Images are loaded asynchronously.
 */
public final class IndexGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private       BitmapLoader   imageLoader         = null;
    private Context     context;
    final Gallery40259  gallery;
    /**
     * Thumbnail file names; the array index equals the grid position and the item id.
     */
    String[]    photoFiles;
    int         photoIndexArrayId = R.array.Gallery40259_photo_index_files;
    Resources   resources;

    public IndexGridAdapter (Gallery40259 gallery, Context context) {
        super ();
        this.gallery = gallery;
        this.resources = gallery.getResources ();
        this.context = context;
        this.photoFiles = resources.getStringArray (photoIndexArrayId);
        inflater        = LayoutInflater.from (context);

        imageLoader = BitmapLoader.create (context);
    }

    @Override
    public final int getCount () {
        return photoFiles.length;
    }

    @Override
    public final Object getItem (final int position) {
        return null;
    }

    @Override
    public final long getItemId (final int position) {
        return position;
    }

    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {
        View v = null;

        // A negative position yields a null view.
        if (position >= 0) {
            if (convertView == null) {
                v = (inflater != null ? inflater.inflate (R.layout.index_grid_entry, parent, false) : null);
                // Only freshly inflated views get a new holder
                if (v != null) {
                    final ThumbnailHolder newHolder = new ThumbnailHolder ();
                    newHolder.thumbnail = (ImageView) v.findViewById (R.id.thumbnail);
                    // Cells are forced square, using the gallery's thumbnailSize for both width
                    // and height.
                    newHolder.thumbnail.setLayoutParams (new LinearLayout.LayoutParams (gallery.thumbnailSize, gallery.thumbnailSize));
                    v.setTag (newHolder);
                }
            } else
                v = convertView;
            if (v != null) {
                final ThumbnailHolder holder = (ThumbnailHolder) v.getTag ();
                if (holder != null && holder.thumbnail != null) {
                    final String imageFile = "Gallery40259/gallery_345147_122823_40259/" + photoFiles[position];
                    final ImageLoadCallback callback = new ImageLoadCallback (holder.thumbnail, imageFile);
                    // The tag must be set before loadBitmap, so a callback for this request finds
                    // its key; once the view is recycled, its newer tag makes an older callback's
                    // key mismatch.
                    holder.thumbnail.setTag (imageFile);
                    final BitmapDrawable d = imageLoader.loadBitmap (imageFile, callback);
                    if (d != null) {
                        holder.thumbnail.setImageDrawable (d);
                        // When a drawable comes back at once, it is shown directly and the tag is
                        // cleared, so a later callback for this key no longer matches.
                        holder.thumbnail.setTag (null);
                    }
                }
            }
        }
        return v;
    }

}
