/*
 * Hides the sliding panel with View.GONE once an animation it listens to ends; start and repeat do
 * nothing.
 */
package com.mivorio.dev122823.app345147;

import android.view.View;
import android.view.animation.Animation;

final class SlidingPanelAnimationListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	SlidingPanelAnimationListener(SlidingPanel slidingpanel) {
		panel = slidingpanel;
	}

	final SlidingPanel panel;
}
