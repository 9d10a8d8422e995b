package com.mivorio.dev122823.app345147;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility functions for images
 */
public final class ImageUtils {
    /**
     * 0 means unknown, and calculateSampleSize then falls back to 1024.
     */
    static int maxTextureWidth  = 0; // maximum width supported by the device
    static int maxTextureHeight = 0; // maximum height supported by the device

    /**
     * Calculate a suitable sample size for loading a scaled bitmap that will be no larger than the requested size
     * @param options       the raw image size options
     * @param reqWidth      Requested width
     * @param reqHeight     Requested height
     * @return    The calculated sample size
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int requestMaxWidth =  (maxTextureWidth > 0 ? maxTextureWidth : 1024);
        int requestMaxHeight = (maxTextureHeight > 0 ? maxTextureHeight : 1024);

        final String infoMsg = "requested max: 1024 x 1024\r\nmax texture size: " + requestMaxWidth + " x " + requestMaxHeight;

        // The request is clamped to the texture limit. For example, a 1024 request with a 2048
        // limit stays 1024.
        requestMaxWidth = (reqWidth > requestMaxWidth ? requestMaxWidth : reqWidth);
        requestMaxHeight = (reqHeight > requestMaxHeight ? requestMaxHeight :  reqHeight);
        final String logMsg = "image is: " + width + " x " + height;
        int inSampleSize = 1;

        // Doubles until both axes fit. A 3000 x 2000 image against 1024 x 1024 goes 1500 x 1000,
        // then 750 x 500, giving 4.
        while ((height / inSampleSize) > requestMaxHeight || (width / inSampleSize) > requestMaxWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Generate a scaled bitmap from a file containing a large bitmap using the configured size limits
     * @param    dataStream    the photo file - a Bitmap is loaded from this source
     * @return    A bitmap object that is a scaled copy of the original image
     */
    public static Bitmap decodeSampledBitmap(InputStream dataStream) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(dataStream, null, options);

        //
        //    Calculate a suitable sample size for loading the bitmap - no more than 1024 on any axis (or the configured maximum texture size, whichever is smaller)
        //
        options.inSampleSize = calculateSampleSize(options, 1024, 1024);
        final String logMsg = "Using sample size: " + options.inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            // The bounds pass consumed the stream, so it must support reset. If reset fails, the
            // second decode reads from the current position.
            dataStream.reset();
        } catch (IOException e) {
            android.util.Log.w ("ImageUtils", "Attempt to reset image stream failed: " + e);
        }
        // BitmapFactory returns null when the data cannot be decoded.
        return BitmapFactory.decodeStream(dataStream, null, options);
    }
}
