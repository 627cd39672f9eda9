package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class PlayClickListener implements Tickable {
   final MainMenuScene owner;
   
   PlayClickListener(MainMenuScene owner) {
      this.owner = owner;
   }
   
   @Override
   public final void tick() {
      //play sound
      owner.clickSound.start();
      //check to see if we have a saved game
      if (owner.preferences.getInt("can_continue", 0) != 0) {
         //create the screen and show it
         owner.continueScreen = new ContinueDialog(owner.scene, owner.textPack, owner.titlePack);
         owner.screens.push(owner.continueScreen);
         owner.continuePending = true;            
      } else {
         //handle transition
         owner.beginTransition(MainMenuScene.TRANS_CONTINUE);
      }
   }
}
