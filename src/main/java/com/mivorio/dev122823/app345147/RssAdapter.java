/*
 * Binds each cursor row to a row view: title, a relative date from pubdate and, optionally, a
 * thumbnail. A thumbnail missing from the cache is fetched by a ThumbnailLoad on its own thread.
 * That thread posts the result to the main thread, which fills the cache and the image view. Rows
 * are recycled, so each image view carries its current thumbnail URL as a tag, and a late download
 * shows only if the tag still matches.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

/**
 * The rows of the feed list: title, relative date and, when images are shown, the thumbnail,
 * downloaded off the main thread and kept in a soft cache.
 */
final class RssAdapter extends ResourceCursorAdapter {
    private final boolean showImages;
    /**
     * Shared by all rows and used only on the main thread, in bindView and in the posted runnable.
     */
    private final BitmapCache thumbnails = new SoftBitmapCache();
    /**
     * Posts finished downloads to the main thread, where views and the cache are changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    RssAdapter(Context context, int rowLayout, Cursor cursor, boolean showImages) {
        // Flags 0: no automatic requery and no content observer.
        super(context, rowLayout, cursor, 0);
        this.showImages = showImages;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.rss_entry_title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        Date date = DateUtils.parse(cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
        ((TextView) view.findViewById(R.id.rss_entry_date)).setText(date != null ? DateUtils.formatRelative(date, new Date()) : "");
        ImageView image = (ImageView) view.findViewById(R.id.rss_entry_image);
        // Row layouts without an image view show only text.
        if (image == null) {
            return;
        }
        String thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        // Images off, a null thumb or "" all hide the image.
        boolean show = showImages && thumb != null && !thumb.equals("");
        image.setVisibility(show ? View.VISIBLE : View.GONE);
        // The tag is set even when hidden, so a download begun for the row's previous entry does
        // not land here.
        image.setTag(thumb);
        Bitmap cached = show && thumbnails.hasBitmap(thumb) ? thumbnails.getBitmap(thumb) : null;
        // Setting null on a miss clears the picture a recycled row had for its previous entry.
        image.setImageBitmap(cached);
        if (show && cached == null) {
            new Thread(new ThumbnailLoad(image, thumb)).start();
        }
    }

    /** Downloads one thumbnail and sets it if the row still shows the same entry. */
    private final class ThumbnailLoad implements Runnable {
        private final ImageView image;
        private final String url;

        ThumbnailLoad(ImageView image, String url) {
            this.image = image;
            this.url = url;
        }

        @Override
        public void run() {
            final Bitmap bitmap;
            try {
                // Runs off the main thread. A failure caches nothing, so the next bind of that
                // entry tries again.
                InputStream in = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(in));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return; // the row stays without a thumbnail
            }
            // decodeStream returns null for data it cannot decode as an image.
            if (bitmap == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Cached even when the row has moved on, so the next bind of that entry finds
                    // it.
                    thumbnails.putBitmap(url, bitmap);
                    if (url.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
