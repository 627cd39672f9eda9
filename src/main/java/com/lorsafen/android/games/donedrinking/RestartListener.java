/*
 * Restart button handler: it releases panel capture, sets state 2 so MainMenuScene clears
 * can_continue before its transition, starts the fade-out and plays the click.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class RestartListener implements Tickable {
   
   final ContinueDialog owner;
   
   RestartListener(ContinueDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void tick() {
      owner.panel.setCaptured(false);
      owner.state = 2;
      owner.fadeOut(0);
      owner.clickSound.start();
   }
}
