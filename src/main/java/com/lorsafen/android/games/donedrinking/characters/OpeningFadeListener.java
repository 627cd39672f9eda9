/*
 * Listener on the opening fade of an EnvironmentSelectScreen: when the fade ends it retires the
 * overlay and only after that asks the screen to show the locked hint.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class OpeningFadeListener extends TaskListener
{
  final EnvironmentSelectScreen owner;
  
  OpeningFadeListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onEvent(int pEventType, Task pTask)
  {
    // On event type 2, hide the overlay and stop it capturing, so touches reach what lies beneath.
    if (pEventType == 2)
    {
      owner.fadeOverlay.setVisible(false);
      owner.fadeOverlay.setCaptured(false);
      owner.showLockedHint();
    }
  }
  
}
