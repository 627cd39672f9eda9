package com.lorsafen.android.games.keyboard;

import android.view.MotionEvent;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.hof.TouchState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Horizontal slider with a draggable pin and a position from 0 to 1. Pin frame 0 is normal and
 * frame 1 is pressed. An optional third frame is the disabled look.
 */
public class SeekBarWidget
      extends
         ContainerView
{
   /** Is pin currently pressed? */
   private boolean pressed = false;
   /** Bitset with condition relying to which listener
    *  should be called (pin position changes, press or release) */
   private long notifyMask = 15;
   /** Listener of changes */
   private TickListener listener;
   /** Current position (pin) */
   private float position = 0;
   /** The X coordinate of the pin at zero slider position */
   private float pinOffset;
   /** Amplitude of the slider */
   private float travel;
   /** Bar and Pin part */
   private final ImageSprite pin, bar;
   /** Total width */
   private final float barWidth;
   /** Total height */
   private final float barHeight;

   public SeekBarWidget( Mesh barSprite, Mesh pinSprite )
   {
      if ( null != barSprite && null != pinSprite )
      {
         // The vertex count is taken as the number of pin frames.
         if ( pinSprite.getVertexCount() >= 2 && pinSprite.getVertexCount() <= 3 )
         {
            if ( 18 < barSprite.getWidth() )
            {
               // The bar is drawn at x 15 and y 30. The widget adds 30 to its width and 60 to its
               // height around the bar.
               this.bar = new ImageSprite( barSprite, 15, 30, 0 );
               this.pin = new ImageSprite( pinSprite, 0, 36, 0 );
               //
               barWidth = bar.getWidth() + 30;
               barHeight = bar.getHeight() + 60;
               //
               pin.setPivot( 0.5f, 0.4f );
               pinOffset = 24.0f;
               // The pin moves in local X from pinOffset to pinOffset + travel. A bar 200 wide
               // gives barWidth 230 and travel 230 - 24 - 15 - 9 = 182.
               travel = barWidth - pinOffset - 15.0f - (18.0f / 2);
               // updating slider pin visual state
               updatePinState();
               //
               addChild( bar );
               addChild( pin );
            }
            else throw new IllegalArgumentException(
                                   "Bar dead zones exceed the bar width" );
         }
         else throw new IllegalArgumentException(
               "Pin image must consist of exactly 2 or 3 frames" );
      }
      else throw new IllegalArgumentException(
            "Bar and Pin images can't be null" );
   }

   /**
    * Updates current position and notifies listener if needed.
    *
    * @param pos new position in a range 0.0f (the left) to 1.0f (the right),
    *           0.5 is the center
    * @param enforce if true, listener gets called when the position has changed
    * @param condition notification condition bits
    */
   private final void updatePosition( float pos, boolean enforce, long condition )
   {
      // pos must lie in 0..1. syncPosition() clamps it, but setPosition() passes the caller's
      // value straight through.
      assert pos >= 0.0f && pos <= 1.0f;

      // do we need to call listener anyway?
      boolean force = ( 1 & condition ) != 0;
      boolean update = false;

      if ( position != pos )
      {  // storing the new position
         position = pos;
         update = true;
      }

      // Condition bit 1 (press) always notifies, even without movement. Drags notify only on a
      // change. setPosition() passes enforce false and bit 8, so it never notifies.
      if ( force || ( enforce && update ) )
      {
         notifyListener( condition );
      }
   }

   private void syncPosition( long condition )
   {
      // The finger X is mapped onto 0..travel. localX 115 with travel 182 gives (115 - 24) / 182 =
      // 0.5.
      float lastX = localX - pinOffset;

      if ( lastX < 0.0f ) lastX = 0.0f;
      else if ( lastX >= travel ) lastX = travel;

      updatePosition( lastX / travel, true, condition );
   }

   /** Notifies listener if it's there and condition matches,
    * otherwise just returns
    */
   private final void notifyListener( long condition )
   {
      // notifyMask 15 lets all four condition bits through: 1 press, 2 drag, 4 release and 8
      // setPosition.
      if ( null != listener && (notifyMask & condition) != 0 )
      {
         listener.onTick( position, condition );
      }
   }

   /** Updates pin sprite image according to the enabled state */
   private void updatePinState()
   {
      if ( isEnabled() )
      {
         pin.setFrame( pressed ? 1 : 0 );
         pin.setAlpha( 1.0f );
      }
      else
      {
         // Without a third frame, the disabled pin is frame 0 at half alpha.
         if ( 3 == pin.getTextureRegion().getVertexCount() )
         {
            pin.setFrame( 2 );
         }
         else
         {
            pin.setFrame( 0 );
            pin.setAlpha( 0.5f );
         }
      }
   }

   public final void setPosition( float pos )
   {
      updatePosition( pos, false, 8 );
   }

   public final void setListener( TickListener listener )
   {
      this.listener = listener;
   }

   @Override
   public final void draw( GL10 gl )
   {
      gl.glPushMatrix();
      bar.render( gl );
      gl.glPopMatrix();
      // rendering pin always on top
      float x = pinOffset + travel * this.position;
      // applying fixed rounding to it
      x = Math.round( x );
      // x is rounded to whole units. Position 0.5 with travel 182 gives 24 + 91 = 115.
      pin.setX( x );
      pin.render( gl );
   }

   @Override
   protected final TouchResult handleInput( TouchState state )
   {
      if ( state.isValid() )
      {
         int touchAction = state.getId();

         // Once pressed, every event belongs to this widget until UP or CANCEL, even when it falls
         // outside the bar.
         if ( pressed )
         {  // we are still holding the pin,
            // do we need to release it or follow the finger?
            if ( MotionEvent.ACTION_CANCEL != touchAction
                       && MotionEvent.ACTION_UP != touchAction )
            {  // updating pin pos according to the finger
               // Drag moves use condition 2, so they notify only when the position actually
               // changed.
               syncPosition( 2 );
               updatePinState();
               return TouchResult.eConsumed;
            }
            else
            {  // released the pin finally
               pressed = false;
               // Release notifies with condition 4 and leaves the pin at the last drag position.
               notifyListener( 4 );
               updatePinState();
               return TouchResult.eGrabFinishedConsumed;
            }
         }
         else
         {  // the pin may be touched right now
            // Only ACTION_DOWN on the widget starts a drag. A finger that slides onto it is
            // consumed without grabbing the pin.
            if ( isTouched() )
            {  // we start handling finger only if this is the initial
               // touch in this gesture
               if ( MotionEvent.ACTION_DOWN == touchAction )
               {
                  pressed = true;
                  // The pin jumps to the finger at once. Bit 1 notifies even if the position is
                  // unchanged.
                  syncPosition( 1 );
                  updatePinState();
                  return TouchResult.eGrabBegin;
               }
               // not the initial touch, just consuming current event
               else return TouchResult.eConsumed;
            }
            else return TouchResult.eNotMine;
         }
      }
      else return TouchResult.eNotMine;
   }

   // return constant values computed in the constructor
   @Override
   public final float getHeight() { return barHeight;}
   @Override
   public final float getWidth() { return barWidth; }

   @Override
   protected final void onEnabledChanged()
   {
      // The pin frame and alpha follow the enabled state.
      updatePinState();
   }
}
