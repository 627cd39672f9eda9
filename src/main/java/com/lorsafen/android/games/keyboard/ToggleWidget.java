/*
 * Base for touch controls that can be switched off. Touches reach the subclass's handleInput only
 * while the control is enabled, and setEnabled calls onEnabledChanged only when the value actually
 * changes.
 */
package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.hof.TouchState;

public abstract class ToggleWidget
      extends
         VisualObject
{
   private boolean enabled = true;

   protected ToggleWidget() { this(false); setCaptured( true ); }

   protected ToggleWidget( boolean multiTouch )
   {
      super(multiTouch);
      setCaptured( true );
   }

   @Override
   protected final TouchResult handleTouch( TouchState state )
   {
      // When disabled, a valid touch on the control is reported as consumed without reaching
      // handleInput; every other event is reported as eNotMine.
      return enabled
                  ? handleInput( state )
                  : state.isValid() && isTouched()
                        ? TouchResult.eConsumed
                        : TouchResult.eNotMine;
   }

   /**
    * This method acts like <code>handleTouch()</code>, but it is called only when not disabled
    */
   protected abstract TouchResult handleInput( TouchState state );

   /** Makes control active/inactive */
   public final void setEnabled( boolean enabled )
   {
      if ( this.enabled != enabled )
      {
         this.enabled = enabled;
         onEnabledChanged();
      }
   }

   public final boolean isEnabled()
   {
      return enabled;
   }

   protected abstract void onEnabledChanged();
}
