/*
 * Listens to the closing tween of the pick-picture overlay. On event type 2 it destroys the owning
 * scene; any other event type is ignored.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class PickPictureCallback extends TaskListener
{
  final PickPictureScene owner;
  
  PickPictureCallback(PickPictureScene inOwner)
  {
    owner = inOwner;
  }
  
  @Override
  public void onEvent(int pEventType, Task pTask)
  {
    switch(pEventType)
    {
    case 2:
      owner.destroy();
      break;
    }
  }
  
}
