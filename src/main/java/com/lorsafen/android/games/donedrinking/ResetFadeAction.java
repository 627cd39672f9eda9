package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class ResetFadeAction implements Tickable
{
 final TitleScene owner;
  
 ResetFadeAction(TitleScene scene)
 {
   owner = scene;
 }
  
  @Override
  public final void tick()
  {
    // The click sound is started before the 300 ms fade of screenLayer from 1 to 0.
    // PanelEndListener receives that tween's events.
    owner.clickSound.start();
    com.lorsafen.android.games.animation.NotifyingTask task = 
                        new com.lorsafen.android.games.animation.ValueTween(300L, 1.0f, 0.0f, 
                                                                       owner.screenLayer);
    task.setListener(new PanelEndListener(owner));
    owner.addTask(task);
  }
}
