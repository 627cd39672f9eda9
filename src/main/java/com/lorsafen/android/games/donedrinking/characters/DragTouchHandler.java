package com.lorsafen.android.games.donedrinking.characters;

import android.view.MotionEvent;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import javax.microedition.khronos.opengles.GL10;

/**
 * Invisible touch target that drags the owner's bodyPosition and hands off to a FlingAnimation on
 * release.
 */
final class DragTouchHandler extends VisualObject
{

    boolean dragging = false;
    float startOffset = 0.0f;
    float startX;
    float lastX;
    float anchorX;
    long startTime;
    float velocity;

    final CharacterEditScreen owner;

    DragTouchHandler(CharacterEditScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public final void draw(GL10 gl)
    {
    }

    @Override
    protected final TouchResult handleTouch(TouchState touch)
    {
        if(touch.isValid())
        {
            int event = touch.getId();
            if(dragging)
            {
                // Up and cancel end the drag. The fling is stored in flingAnimation so that the
                // next touch-down can cancel it.
                if ((MotionEvent.ACTION_CANCEL == event) || (MotionEvent.ACTION_UP == event))
                {
                    //Touch ended: release dragging, start the fling animation
                    dragging = false;
                    owner.flingAnimation = new FlingAnimation(owner, velocity);
                    owner.addTask(owner.flingAnimation);
                    return TouchResult.eGrabFinishedConsumed;
                }
                else if (MotionEvent.ACTION_MOVE == event)
                {
                    //Touch moved
                        owner.bodyPosition = startOffset - 0.005f * (localX - startX);
                        // Each pixel moves bodyPosition by 0.005, so a 200 px drag shifts one item,
                        // and dragging right lowers the value. The clamp allows at most 0.45 of
                        // overshoot past either end.
                        if (owner.bodyPosition < -0.45f)
                        {
                            owner.bodyPosition = -0.45f;
                        }
                        if (owner.bodyPosition > (owner.bodyCount - 1) + 0.45f)
                        {
                            owner.bodyPosition = (owner.bodyCount - 1) + 0.45f;
                        }

                        lastX = localX;
                    return TouchResult.eConsumed;
                }
            }

            //not dragging: check if it is a valid start event
            else if (event == MotionEvent.ACTION_DOWN)
            {
                dragging = true;
                startX = localX;
                lastX = startX;
                anchorX = lastX;
                velocity = 0;
                startTime = owner.getTime();
                startOffset = owner.bodyPosition;
                if (owner.flingAnimation != null)
                {
                    owner.flingAnimation.cancel();
                    owner.flingAnimation = null;
                }
                return TouchResult.eGrabBegin;
            }
        }
        // Invalid touches, and non-start events while not dragging, are left for other objects.
        return TouchResult.eNotMine;
    }
}
