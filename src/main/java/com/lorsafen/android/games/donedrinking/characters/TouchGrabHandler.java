/*
 * An invisible 140 by 125 touch area that steers FaceModifyScreen. A press inside it copies its
 * direction into the owner's moveDirection and starts a grab, and moves that stay inside are
 * consumed. Release, cancel or sliding out end the grab and reset moveDirection to 0. The touch
 * state's id is compared against MotionEvent action codes.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.view.MotionEvent;
import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import javax.microedition.khronos.opengles.GL10;

final class TouchGrabHandler extends VisualObject
{
  final FaceModifyScreen owner;
  boolean grabbing = false;
  /**
   * Copied into owner.moveDirection when a grab begins; it is 0 unless assigned elsewhere.
   */
  int direction;
  
  TouchGrabHandler(FaceModifyScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  protected final TouchResult handleTouch(TouchState pState)
  {
    if (pState.isValid())
    {
      int action = pState.getId();
      if (grabbing)
      {
        if ((MotionEvent.ACTION_CANCEL == action) || (MotionEvent.ACTION_UP == action))
        {
          owner.moveDirection = 0;
          grabbing = false;
          return TouchResult.eGrabFinishedConsumed;
        }
        if (MotionEvent.ACTION_MOVE == action)
        {
          if (isTouched())
          {
            return TouchResult.eConsumed;
          }
          else
          {
            owner.moveDirection = 0;
            grabbing = false;
            return TouchResult.eGrabFinishedNotMine;
          }
        }
      }
      else if (MotionEvent.ACTION_DOWN == action)
      {
        if (isTouched()) 
        {
          owner.moveDirection = direction;
          grabbing = true;
          return TouchResult.eGrabBegin;
        }
        else
        {
          return TouchResult.eNotMine;
        }
      }
    }
    // Reached for invalid states and for non-down actions while idle. It is also reached for any
    // other action during a grab, which leaves grabbing set.
    return TouchResult.eNotMine;
  
  }

  @Override
  public float getWidth()
  {
    return 80+60;
  }

  @Override
  public float getHeight()
  {
    return 125;
  }

  /**
   * Nothing is drawn; the object exists only for its touch area.
   */
  @Override
  public void draw(GL10 gl)
  {
    //No need to draw
  }

}
