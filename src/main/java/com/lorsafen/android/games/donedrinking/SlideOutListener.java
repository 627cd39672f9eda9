/*
 * Pointer tap handler that dismisses the dialog without a choice. State 0 makes MainMenuScene
 * start no transition. The pointer slides back to y -20 and is hidden on arrival, and the panel
 * fades after that 300 ms slide.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.graphics.Tickable;

final class SlideOutListener implements Tickable {
   
   final ContinueDialog owner;
   
   SlideOutListener(ContinueDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void tick() {
      owner.panel.setCaptured(false);
      owner.state = 0;
      NotifyingTask move = new MoveTween(300, 0.0f, -20.0f, owner.pointer);
      move.setListener(new SlideEndListener(this));
      owner.addTask(move);
      owner.fadeOut(300);
   }
}
