/*
 * Gives the fling's displacement at time t, reaching target exactly when t equals duration;
 * halfway through, e.g. 5 of 10 toward 100, it is already 87.5.
 */
package com.mivorio.dev122823.app345147;

/**
 * The ease-out curve of the fling: fast at first, slowing to a stop.
 */
final class Easing {
    /**
     * The displacement at time t of a glide from 0 to target over duration (cubic ease-out).
     */
    static float interpolate(float t, float target, float duration) {
        final float left = t / duration - 1f;
        return target * (left * left * left + 1f);
    }
}
