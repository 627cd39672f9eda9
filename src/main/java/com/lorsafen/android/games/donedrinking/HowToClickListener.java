package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class HowToClickListener implements Tickable {
   
   final MainMenuScene owner;
   
   HowToClickListener(MainMenuScene owner) {
      this.owner = owner;
   }
   
   @Override
   public final void tick() {
      //disable buttons
      owner.blocker = new InputBlocker(250);
      owner.scene.add(owner.blocker, 992);
      owner.clickSound.start();
      //create and push how to play screen onto the stack
      HowToPlayScreen howtoplay = new HowToPlayScreen(owner.scene, owner.extraPack, owner.titlePack);
      owner.screens.push(howtoplay);
   }
}
