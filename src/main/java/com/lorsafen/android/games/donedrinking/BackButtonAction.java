/*
 * Handles the options screen's Back button by fading the whole screen to black, after which
 * FadeOutDoneListener destroys the screen.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.graphics.Tickable;

final class BackButtonAction implements Tickable
{
  final OptionsScreen owner;
  
  BackButtonAction(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void tick()
  {
    // FadeInDoneListener leaves this quad hidden and uncaptured, so it is restored here at alpha 0
    // before the 1000 ms tween raises it to 1.
    owner.background.setCaptured(true);
    owner.background.setAlpha(0.0f);
    owner.background.setVisible(true);
    
    NotifyingTask task = new com.lorsafen.android.games.animation.ValueTween(1000L, 0.0f, 1.0f, owner.background);
    
    task.setListener(new FadeOutDoneListener(owner));
    owner.addTask(task);
    
    owner.clickSound.start();
  }
}
