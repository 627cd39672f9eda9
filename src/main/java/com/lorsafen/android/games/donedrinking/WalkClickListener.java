/*
 * Walk of Fame button handler: it plays the click, then has MainMenuScene store TRANS_WALK as the
 * pending action and fade to black over 500 ms.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class WalkClickListener implements Tickable {
   final MainMenuScene owner;
   
   WalkClickListener(MainMenuScene owner) {
      this.owner = owner;
   }
   
   @Override
   public final void tick() {
      //play sound
      owner.clickSound.start();
      //handle transition
      owner.beginTransition(MainMenuScene.TRANS_WALK);      
   }
}
