/*
 * Pull-to-refresh header that inflates its layout into itself and switches a label, an arrow and a
 * progress spinner between four states: pull, release, refreshing and resetting. Release and reset
 * flip the arrow with 150 ms rotations that keep their end angle, so the arrow stays turned
 * between calls. Labels can be replaced through the setters.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class PullToRefreshHeaderView extends FrameLayout {
   private final TextView titleView;
   private final ImageView arrowView;
   private final ProgressBar progressView;
   private String pullLabel;
   private String refreshingLabel;
   private String releaseLabel;
   private final Animation flipUpAnimation;
   private final Animation flipDownAnimation;

   public PullToRefreshHeaderView(Context context, int arrowDirection, String releaseLabel, String pullLabel, String refreshingLabel) {
      super(context);
      LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup headerView = (ViewGroup)inflater.inflate(R.layout.pull_to_refresh_header, this);
      this.titleView = (TextView)headerView.findViewById(R.id.pull_to_refresh_text);
      this.arrowView = (ImageView)headerView.findViewById(R.id.pull_to_refresh_image);
      this.progressView = (ProgressBar)headerView.findViewById(R.id.pull_to_refresh_progress);
      LinearInterpolator interpolator = new LinearInterpolator();
      // The pivot is the view's centre: type 1 is RELATIVE_TO_SELF with 0.5 on each axis.
      // setFillAfter holds the -180 end angle after the animation finishes.
      this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
      this.flipUpAnimation.setInterpolator(interpolator);
      this.flipUpAnimation.setDuration(150L);
      this.flipUpAnimation.setFillAfter(true);
      this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
      this.flipDownAnimation.setInterpolator(interpolator);
      this.flipDownAnimation.setDuration(150L);
      this.flipDownAnimation.setFillAfter(true);
      this.releaseLabel = releaseLabel;
      this.pullLabel = pullLabel;
      this.refreshingLabel = refreshingLabel;
      // Direction 2 selects the up arrow; any other value selects the down arrow.
      switch(arrowDirection) {
         case 2:
            this.arrowView.setImageResource(R.drawable.pulltorefresh_up_arrow);
            break;
         default:
            this.arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
      }

   }

   public final void showPullLabel() {
      this.titleView.setText(this.pullLabel);
      // Restores the arrow and hides the spinner, undoing showRefreshing; it does not clear any
      // rotation left on the arrow.
      this.arrowView.setVisibility(View.VISIBLE);
      this.progressView.setVisibility(View.GONE);
   }

   public final void showReleaseLabel() {
      this.titleView.setText(this.releaseLabel);
      this.arrowView.clearAnimation();
      this.arrowView.startAnimation(this.flipUpAnimation);
   }

   public final void showRefreshing() {
      this.titleView.setText(this.refreshingLabel);
      this.arrowView.clearAnimation();
      // INVISIBLE keeps the arrow's layout space, unlike the GONE used for the spinner.
      this.arrowView.setVisibility(View.INVISIBLE);
      this.progressView.setVisibility(View.VISIBLE);
   }

   public final void showResetting() {
      this.titleView.setText(this.pullLabel);
      this.arrowView.clearAnimation();
      // The animation starts at -180, so without a prior release flip the arrow first jumps to
      // -180 and then rotates back to 0.
      this.arrowView.startAnimation(this.flipDownAnimation);
   }
   /**
    * The label setters only store text; the title changes the next time a matching show method
    * runs.
    */
   public final void setPullLabel(String morePullLabel) {
      this.pullLabel = morePullLabel;
   }
   public final void setRefreshingLabel(String refreshingLabel) {
      this.refreshingLabel = refreshingLabel;
   }
   public final void setReleaseLabel(String releaseLabel) {
      this.releaseLabel = releaseLabel;
   }

   public final void setTextColor(int color) {
      this.titleView.setTextColor(color);
   }
}
