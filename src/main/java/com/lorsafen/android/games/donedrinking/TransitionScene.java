/*
 * A captured object that draws nothing and only handles touches: a touch with id 0 arms it, and a
 * later touch with id 1 removes nextScene and then itself from the scene.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;

import javax.microedition.khronos.opengles.GL10;

public final class TransitionScene extends VisualObject
{
  boolean visible;
  Scene manager;
  VisualObject nextScene;
  boolean touchStarted;
  
  TransitionScene(Scene scene, VisualObject next)
  {
    visible = true;
    touchStarted = false;
    nextScene = next;
    manager = scene;
    setCaptured(true);
  }
  
  @Override
  protected final TouchResult handleTouch(TouchState state)
  {
    TouchResult result = null;
    
    if (0 == state.getId())
    {
      touchStarted = true;
    }
    // An id-1 touch before any id-0 touch removes nothing; like other touches, it is consumed
    // while visible and otherwise reported as not this object's.
    if (touchStarted && (1 == state.getId()))
    {
      // nextScene may be null, in which case only this object is removed.
      if (null != nextScene)
      {
        manager.remove(nextScene);
      }
      manager.remove(this);
      result = TouchResult.eConsumed;
    }
    else
    {
      result = visible ? TouchResult.eConsumed : TouchResult.eNotMine;
    }
    return result;
  }
  
  @Override
  public final void draw(GL10 gl)
  {
    // do nothing - this is just for touch responses
  }
}
