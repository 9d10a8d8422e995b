/*
 * Applies each pinch step by multiplying the view's accumulated scaleFactor by the step's ratio,
 * clamping the result between 0.9 and the maximum zoom, and zooming around the focus point.
 */
package com.mivorio.dev122823.app345147;

/**
 * Applies pinch-zoom scaling to the image view
 */
final class ZoomScaleListener implements TouchListener {
    final ImageViewTouch touchView;

    private ZoomScaleListener(ImageViewTouch touchView) {
        this.touchView = touchView;
    }

    ZoomScaleListener(ImageViewTouch touchView, byte unused) {
        this(touchView);
    }

    @Override
    public final boolean onScale (float scale, float focusX, float focusY) {
        touchView.scaled = true;
        final float whole = touchView.scaleFactor * scale;
        // E.g. scaleFactor 2 and step 1.1 give 2.2, while 0.8 and 0.9 give 0.72, which is raised
        // to 0.9.
        final float fractional = Math.min (touchView.getMaxZoom (), Math.max (whole, 0.9f));
        touchView.zoomTo (fractional, focusX, focusY);
        touchView.scaleFactor = Math.min (touchView.getMaxZoom (), Math.max (fractional, 0.9f));
        touchView.doubleTapDirection = 1;
        touchView.invalidate ();
        return true;
    }


}
