/*
 * A 300 ms task that fades in and zooms the welcome layer; the scale overshoots to 1.3 and then
 * settles back to 1.0.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class WelcomeZoomAnimation extends Task {

   final WelcomeScreen screen;

   WelcomeZoomAnimation(WelcomeScreen screen) {
      super(300L);
      this.screen = screen;
   }

   @Override
   public final void onProgress(float progress) {
      // Alpha reaches 1 at progress 2/3; for example, at 0.5 it is 0.75.
      screen.welcomeLayer.setAlpha(Math.min(1.0F, 1.5F * progress));
      float scale;
      if(progress < 0.8F) {
         // grow up to 1.3x during the first 80%
         float remaining = 1.0F - progress / 0.8F;
         // Example: progress 0.4 gives remaining 0.5 and scale (1 - 0.25) * 1.3 = 0.975; progress
         // 0 gives scale 0, and 0.8 gives 1.3.
         scale = (1.0F - remaining * remaining) * 1.3F;
      } else {
         // settle back from 1.3x to 1.0x
         float settle = (progress - 0.8F) / 0.2F;
         // Example: progress 0.9 gives settle 0.5 and scale 0.75 * 0.3 + 1 = 1.225; progress 1.0
         // gives 1.0.
         scale = (1.0F - settle * settle) * 0.3F + 1.0F;
      }

      this.screen.welcomeLayer.setScale(scale, scale);
   }
}
