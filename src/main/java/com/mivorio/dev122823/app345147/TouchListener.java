package com.mivorio.dev122823.app345147;

/**
 * Receives the scale gestures that a TouchHandler reads from the motion events.
 */
interface TouchListener {
    /**
     * @param scale  the change of scale since the previous call, 1 meaning none
     * @param focusX the x of the gesture's focal point
     * @param focusY the y of the gesture's focal point
     */
    boolean onScale(float scale, float focusX, float focusY);
}
