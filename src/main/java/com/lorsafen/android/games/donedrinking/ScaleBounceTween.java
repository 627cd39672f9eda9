package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class ScaleBounceTween extends Task {
   final ContinueDialog owner;
   
   ScaleBounceTween(ContinueDialog owner) {
      super(350);
      this.owner = owner;
   }
   
   @Override
   public final void onProgress(float progress) {
      //update the alpha of the panel to avoid a very ugly black square at
      //our beautiful popup :)
      owner.panel.setAlpha(Math.min(1.0f, progress * 1.5f));
      
      //calculate popup scale and set
      float scale;
      // This runs over 350 ms. Scale rises from 0 to 1.3 by progress 0.8, then settles to 1.0. At
      // 0.4 it is 1.3 * 0.75 = 0.975. Alpha reaches 1 at progress 0.67.
      if (progress < 0.8f) {
         float reverse = 1.0f - (progress / 0.8f);
         scale = 1.3f * (1.0f - (reverse * reverse));
      } else {
         float reverse = (progress - 0.8f) / 0.2f;
         scale = 1.0f + (0.3f * (1.0f - (reverse * reverse)));
      }
      owner.panel.setScale(scale, scale);
   }
}
