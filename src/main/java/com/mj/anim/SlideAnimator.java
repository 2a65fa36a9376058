/*
 * Builds a horizontal 400 ms slide-in with an accelerate-then-decelerate curve and keeps the last
 * animation built in a field.
 */
package com.mj.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.json.config.StatsHelper;

public final class SlideAnimator
{
  private Animation animation;
  
  // Slides the view in from the left, starting 320 scaled units off screen.
  public final Animation createSlideAnimation(int mode, double scale)
  {
    // Only X moves, ending at 0; Y stays 0 throughout.
    this.animation = new TranslateAnimation(-StatsHelper.scale(320, scale), 0.0F, 0.0F, 0.0F);
    this.animation.setDuration(400L);
    this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
    return this.animation;
  }
}
