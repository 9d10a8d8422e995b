/*
 * Animates the panel by its own height over 300 ms. slideOut moves it down from 0 to getHeight()
 * and SlidingPanelAnimationListener hides it; slideIn makes it visible and moves it back up.
 * Visibility is saved as 1 or 0 and restored, so a hidden panel stays hidden after the view is
 * rebuilt.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel that slides down out of view, ending GONE, and slides back in. Whether it is shown is
 * kept across rotation when the panel has an id.
 */
public class SlidingPanel extends LinearLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the panel out; the listener makes it GONE at the end.
     */
    void slideOut() {
        // Hidden or invisible panels are not animated, so calling this while already out starts no
        // slide.
        if (getVisibility() == View.VISIBLE) {
            // Moves by the measured height, e.g. 120 px down to just below its place; before
            // layout the height is 0 and nothing moves.
            final Animation animation = new TranslateAnimation(0f, 0f, 0f, getHeight());
            animation.setDuration(300);
            animation.setAnimationListener(new SlidingPanelAnimationListener(this));
            startAnimation(animation);
        }
    }

    /**
     * Slides the panel in. A slide-out still running loses its listener first, so it cannot hide
     * the panel afterwards.
     */
    void slideIn() {
        final Animation running = getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        clearAnimation();
        // Made visible before the animation starts, because a GONE view does not draw it.
        setVisibility(View.VISIBLE);
        // Starts getHeight() below its place and ends at it.
        final Animation animation = new TranslateAnimation(0f, 0f, getHeight(), 0f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.shown = (getVisibility() == View.VISIBLE);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        final SavedState state = (SavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        // Only VISIBLE or GONE come back; a panel saved while INVISIBLE is restored as GONE.
        setVisibility(state.shown ? View.VISIBLE : View.GONE);
    }

    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SlidingPanelSavedStateCreator();

        boolean shown;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: the super state first, then shown as an int.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            shown = (in.readInt() != 0);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(shown ? 1 : 0);
        }
    }
}
