/*
 * Continue button handler: it releases panel capture, records state 1 for MainMenuScene, starts
 * the fade-out at once and plays the click.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class ContinueListener implements Tickable {

   final ContinueDialog owner;
   
   ContinueListener(ContinueDialog owner) {
      this.owner = owner;
   }
   
   @Override
   public final void tick() {
      owner.panel.setCaptured(false);
      owner.state = 1;
      owner.fadeOut(0);
      owner.clickSound.start();
   }
}
