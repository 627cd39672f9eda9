/*
 * Listens to the options screen's opening fade; on event 2 it hides the black background quad and
 * clears its captured state, which BackButtonAction sets again before fading out.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class FadeInDoneListener extends com.lorsafen.android.games.animation.TaskListener
{
  final OptionsScreen owner;
  
  FadeInDoneListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void onEvent(int event, Task theTask)
  {
    if (2 == event)
    {
      owner.background.setVisible(false);
      owner.background.setCaptured(false);
    }
  }
}
