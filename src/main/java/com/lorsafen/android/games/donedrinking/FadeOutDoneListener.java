/*
 * Listens to the fade started by the Back button and, on event 2, destroys the options screen,
 * whose onDestroy removes its scene group and releases its resources.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class FadeOutDoneListener extends com.lorsafen.android.games.animation.TaskListener
{
  final OptionsScreen owner;
  
  FadeOutDoneListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void onEvent(int event, Task theTask)
  {
    if (2 == event)
    {
      owner.destroy();
    }
  }
}
