package com.lorsafen.android.games.keyboard;

import android.view.MotionEvent;

import com.lorsafen.android.games.animation.Updatable;
import com.lorsafen.android.games.animation.UpdateScheduler;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.hof.TouchState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Selector with a pad, a slider and option labels at fixed X positions. A press moves the slider
 * toward the option under the finger, and a drag of more than 15 units makes it follow the finger.
 * Release animates the slider to the option under the finger and then commits that option.
 */
public final class OptionSelectorWidget
      extends
         ChoiceControl
{
   /** The step on horisontal axis to snap to the component option. */
   private final float snapDistance;
   /** Current position of the underlying slider (in local coordinates)*/
   private float selectedPosition;
   /** Last X coordinate of the touch (in local coordinates)*/
   float touchX;
   /** Update callback driving the animation */
   private final Updatable touchListener = new OptionSelectorListener(this);
   /** Current component state */
   SelectorState state = SelectorState.eNone;
   /** Index of the option corresponding to the current touch location */
   int selectedIndex = -1;
   /** Offset between X coordinate of touch event and a slider position center
    *  means that the slider is "attached" to the finger with the center */
   final float touchOffset;
   /** Options painted for display in unselected way */
   private final TextObject[] unselectedSprites;
   /** Options painted as selected ones */
   private final TextObject[] selectedSprites;
   /** Alpha values depending on proximity of the selection */
   private final float[] optionAlphas;
   /** Cached option positions for performance reason */
   final float[] optionPositions;
   /** Static image to draw, i.e. the pad image */
   private final ImageSprite padSprite;
   /** Static image to draw, i.e. the slider image */
   private final ImageSprite sliderSprite;
   /** Disabled state slider image */
   private final ImageSprite sliderSpriteAlt;
   /** The animation speed in the units distance per second */
   private final int animSpeed;
   /** Scheduler for animation processing, if needed */
   private final UpdateScheduler animator;
   private float padWidth;
   private float padHeight;

   public OptionSelectorWidget(
         Mesh pad,
         Mesh slider,
         UpdateScheduler animations,
         TextStyle style,
         ListOption... options )
   {
      super( options.length );
      // checking inputs
      if ( null != pad && null != slider && null != options )
      {
         // indexAt() reads optionPositions[1], so at least two options are required.
         if ( options.length >= 2 )
         {
            if ( null != animations )
            {
               // Positions must rise strictly, because indexAt() relies on sorted, distinct
               // positions.
               validateOptions( options );
               // saving animation engine
               animator = animations;
               // The slider moves 400 units per second, so a 16 ms frame moves it 6.4 units.
               animSpeed = 400;
               // value to snap in physical screen units
               snapDistance = 40.0f;
               selectedSprites = new TextObject[ this.optionCount ];
               unselectedSprites = new TextObject[ this.optionCount ];
               optionPositions = new float[ this.optionCount ];
               optionAlphas = new float[ this.optionCount ];
               // creating visual images for control itself
               padSprite = new ImageSprite( pad, 0, 0, 0, GL10.GL_LINEAR );
               padWidth = padSprite.getWidth();
               padHeight = padSprite.getHeight();
               //    creating slider sprite
               sliderSprite = new ImageSprite( slider, 0, 0, 0, GL10.GL_LINEAR );
               // no alt sprite
               sliderSpriteAlt = null;
               // pivot OX to zero, so the horizontal position is the left edge
               sliderSprite.setPivot( 0f, 0.5f );
               // With pivot X at 0, the slider X is its left edge. touchOffset is half the slider
               // width, rounded, so a slider 41 wide gives round(20.5) = 21. Subtracting it
               // centres the slider on the finger.
               sliderSprite.setY();
               if ( null != sliderSpriteAlt )
               {
                  sliderSpriteAlt.setPivot( 0f, 0.5f );
                  sliderSpriteAlt.setY();
               }
               // calculating the touch offset, it is used as a constant offset
               // for analysis of current touch coordinate as a "point of preference"
               // it uses rounding to make future objects boundaries integer
               touchOffset = Math.round( 0.5f * sliderSprite.getWidth() - 0 * sliderSprite.getWidth() );
               //    creating text sprites for options
               for ( int i = 0; i < optionCount; ++i )
               {  // saving position for fast access
                  // Positions are cached as floats for indexAt(), animateTo() and the listener.
                  optionPositions[i] = options[i].position;
                  // creating sprite from text style for each option
                  TextObject selected = new TextObject();
                  TextObject unselected = new TextObject();
                  // Both sprites show the same label. The selected one is drawn under the slider
                  // at half alpha. The other is drawn above it with the alpha from optionAlphas.
                  selected.applyStyleAndText( style, options[i].label );
                  unselected.applyStyleAndText( style, options[i].label );
                  // moving pivot
                  selected.setPivot( options[i].anchorX, options[i].anchorY );
                  unselected.setPivot( options[i].anchorX, options[i].anchorY );
                  // moving at specified position
                  selected.setPosition( options[i].labelX, options[i].labelY );
                  unselected.setPosition( options[i].labelX, options[i].labelY );
                  // selected version of the option is half visible
                  selected.setAlpha( 0.5f );
                  // Labels above the slider start invisible. updateSelection() in onEnter() makes
                  // the selected one fully visible.
                  optionAlphas[i] = 0.0f;
                  // adding to array
                  selectedSprites[i] = selected;
                  unselectedSprites[i] = unselected;
                  // adding them as children
                  addChild( selected );
                  addChild( unselected );
               }
               addChild( padSprite );
               addChild( sliderSprite );
               addChild( sliderSpriteAlt );
            }
            else throw new IllegalArgumentException(
                           "Animation parameters are wrong. "
                           + "Speed must be 0 if no animation engine is specified "
                           + "and >0 otherwise" );
         }
         else throw new IllegalArgumentException(
               "Few options, 2 or more requried" );
      }
      else throw new IllegalArgumentException(
            "Pad or slider image or options list is null" );
   }

// ===============  PRIVATE STUFF  =======================================

   /*  checks that option positions are strictly increasing */
   private static void validateOptions( ListOption[] options )
   {
      // Positions 20, 100, 180 pass; 20, 100, 100 fail.
      for ( int i = 1; i < options.length; i++ )
      {
         if ( options[i-1].position >= options[i].position )
         {
            throw new IllegalArgumentException(
                  "Options positions sequence is wrong" );
         }
      }
   }

   /** Finds and returns closest option extent to the specified position */
   private int indexAt( float position )
   {
      // Each option owns the interval from its position up to the next one, and the first option
      // also owns everything to its left. With positions 20, 100, 180: 99 gives 0, 100 gives 1,
      // and 180 or more gives 2. With strictly rising positions, any non-NaN value gets a real
      // index.
      int selection = Integer.MIN_VALUE;

      // dealing with previous to first position
      if ( position < optionPositions[1] )
      {
         selection = 0;
      }
      // dealing with the exact position of the last point,
      // which makes sense to be the last option not the last interval
      else if ( position >= optionPositions[optionCount - 1] )
      {
         selection = optionCount - 1;
      }
      // usual case falling into the one of the intervals or bisections
      else for ( int i = 1; i < optionCount - 1; ++i )
      {
         if ( position >= optionPositions[i] &&
                    position < optionPositions[i + 1] )
         {
            selection = i;
            break;
         }
      }

      return selection;
   }

   /** Moves slider towards the specified position. Returns true if position has been reached,
    * false otherwise.
    *  @param targetPosition position to move the slider to
    *  @param elapsedMs time passed since the previous update, in milliseconds */
   boolean animateTo( float targetPosition, long elapsedMs )
   {
      // calculating distance slider should run
      float distance = ( animSpeed * elapsedMs ) / 1000f;
      // Each call moves at most animSpeed * elapsedMs / 1000. At 50 ms that is a 20-unit step. A
      // remaining gap smaller than the step snaps exactly onto the target.
      float direction = targetPosition - selectedPosition;
      // calculating new position
      if ( Math.abs( direction ) < distance )
      {
         selectedPosition = targetPosition;
      }
      else
      {
         selectedPosition += Math.signum( direction ) * distance;
      }
      // updating opacities of options
      for ( int i = 0; i < optionCount; ++i )
      {
         // A label's alpha falls linearly to 0 at snapDistance 40. A slider 10 units from an
         // option gives 1 - 10/40 = 0.75.
         float delta = Math.abs( selectedPosition - optionPositions[i] );

         if ( delta > snapDistance )
         {
            optionAlphas[i] = 0.0f;
         }
         else
         {
            optionAlphas[i] = 1.0f - (delta / snapDistance);
         }
      }

      // Exact float equality works here, because the snap branch assigns targetPosition itself.
      return selectedPosition == targetPosition;
   }

   /** Updates position of the slider and other visual states according to the
    * currently selected option */
   private void updateSelection()
   {
      // calculating current position as selected anchor
      selectedPosition = optionPositions[ getSelection() ];

      // Without animation only the selected label is fully shown; the others are hidden.
      for ( int i = 0; i < this.optionCount; ++i )
      {
         if ( i == getSelection() )
         {
            optionAlphas[i] = 1.0f;
         }
         else optionAlphas[i] = 0.0f;
      }
   }

   @Override
   public final void draw( GL10 gl )
   {
      // Each sprite is drawn after restoring the same saved matrix, so one sprite's transform
      // doesn't carry over to the next. The order is pad, half-alpha labels, slider, then faded
      // labels on top.
      gl.glPushMatrix();
      // drawing choice control body (pad)
      padSprite.render( gl );

      // drawing active states of the options
      for ( TextObject spr : selectedSprites )
      {
         gl.glPopMatrix();
         gl.glPushMatrix();
         spr.render( gl );
      }

      gl.glPopMatrix();
      gl.glPushMatrix();
      // choosing appropriate version for the slider
      if ( !isEnabled() && null != sliderSpriteAlt )
      {  // drawing alt slider sprite
         sliderSpriteAlt.setX( selectedPosition );
         sliderSpriteAlt.render( gl );
      }
      else
      {  // ensure we are not drawing cursor half-transparent
         // The slider is half transparent when disabled and no alternate sprite exists.
         if ( isEnabled() )
         {
            sliderSprite.setAlpha( 1.0f );
         }
         else
         {
            sliderSprite.setAlpha( 0.5f );
         }
         // horizontal position sets according to the position
         sliderSprite.setX( selectedPosition );
         sliderSprite.render( gl );
      }
      // drawing options with opacity on the top
      for ( int i = 0; i < optionCount; ++i )
      {
         gl.glPopMatrix();
         gl.glPushMatrix();
         unselectedSprites[i].setAlpha( optionAlphas[i] );
         unselectedSprites[i].render( gl );
      }

      gl.glPopMatrix();
   }

   @Override
   protected final TouchResult handleInput( TouchState touchState )
   {
      if ( touchState.isValid() )
      {
         int touchAction = touchState.getId();

         // Without an engine, a press on the widget selects the option under it at once.
         if ( animator == null )
         {  // no animation engine available
            if ( isTouched() && MotionEvent.ACTION_DOWN == touchAction )
            {  // looks like selection is finished
               setSelection( indexAt( localX ), true );
               return TouchResult.eConsumed;
            }
         }
         else  // we have animation engine
         {
            // During a gesture, events keep coming here even outside the widget, until UP or
            // CANCEL.
            if ( SelectorState.eNone != state
                       && SelectorState.eMoveToOptionAndCommit != state )
            {
               if ( MotionEvent.ACTION_CANCEL == touchAction
                              || MotionEvent.ACTION_UP == touchAction )
               {
                  // The listener animates to this option and commits it once the slider arrives.
                  selectedIndex = indexAt( localX );
                  state = SelectorState.eMoveToOptionAndCommit;
                  return TouchResult.eGrabFinishedConsumed;
               }
               else if ( MotionEvent.ACTION_MOVE == touchAction )
               {  // monitoring moves
                  // Finger following starts only after a move of more than 15 units from the press
                  // point. Smaller moves keep the slider heading for the pressed option.
                  if ( SelectorState.eFollowFinger != state
                             && ( Math.abs( localX - touchX ) > 15.0f ) )
                  {  // we are still not following in slave mode
                     // and moving with far enough distance to switch
                     state = SelectorState.eFollowFinger;
                     // -1 marks that there is no target option. The listener doesn't read
                     // selectedIndex while following.
                     selectedIndex = -1;
                  }
                  if ( SelectorState.eFollowFinger == state )
                  {  // saving current X
                     // touchX changes only while following. The move that switches the state also
                     // stores its X here.
                     touchX = localX;
                  }
                  return TouchResult.eConsumed;
               }
            }

            // Reached in eNone or eMoveToOptionAndCommit, or with another action during a gesture.
            // A new press interrupts a commit animation and picks a new target.
            if ( isTouched() )
            {  // potentially both options of touching are possible
               // now either holding or pressing the finger
               if ( MotionEvent.ACTION_DOWN == touchAction )
               {  // initial press
                  touchX = localX;
                  selectedIndex = indexAt( localX );
                  state = SelectorState.eMoveToOptionAndWaitSliding;
                  return TouchResult.eGrabBegin;
               }
               // not the initial press, just consuming the event
               else return TouchResult.eConsumed;
            }
         }
      }

      // otherwise the event is not ours
      return TouchResult.eNotMine;
   }

   @Override
   public final float getHeight()
   {
      return padHeight; }

   @Override
   public final float getWidth() { return padWidth;}

   @Override
   protected final void onEnabledChanged()
   {
   }

   /** Called when the control is entered */
   @Override
   protected final void onEnter()
   {  // resetting the state machine
      // Drops any gesture or commit animation left from a previous visit.
      state = SelectorState.eNone;
      // updating slider position
      updateSelection();
      // also subscribing it for the updates processing
      if ( null != animator )
      {
         // The listener runs only while the widget is entered, and onExit() removes it.
         animator.add( touchListener );
      }
   }

   /** Called when the control is exited */
   @Override
   protected final void onExit()
   {  // stopping processing updates, i.e. events
      if ( null != animator )
      {
         // Leaving during a commit animation stops it without committing. onEnter() resets the
         // state.
         animator.remove( touchListener );
      }
   }

   /** When selection is changed, updating the slider */
   @Override
   protected final void onSelectionChanged()
   {
      // The slider jumps to the selected option without animation.
      updateSelection();
   }
}
