/*
 * Task listener holding an EnvironmentSelectScreen, which it destroys when the watched task
 * reports event type 2; other events are ignored.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ExitFadeListener extends TaskListener
{
  final EnvironmentSelectScreen owner;
  
  ExitFadeListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onEvent(int pEventType, Task pTask)
  {
    if (pEventType == 2)
    {
      owner.destroy();
    }
  }
  
}
