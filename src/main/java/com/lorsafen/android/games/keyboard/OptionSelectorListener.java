package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.animation.Updatable;

/**
 * Per-frame driver of the widget's state machine. It reads and writes the widget's package-private
 * fields.
 */
final
class OptionSelectorListener
      extends
         Updatable
{
   final OptionSelectorWidget widget;

   OptionSelectorListener( OptionSelectorWidget widget )
   {
      this.widget = widget;
   }

   @Override
   public final void update( long deltaMs )
   {
      switch ( widget.state )
      {
      case eMoveToOptionAndWaitSliding :
         // simply animating to position
         widget.animateTo( widget.optionPositions[ widget.selectedIndex ], deltaMs );
         break;

      case eMoveToOptionAndCommit :
         if ( widget.animateTo(
               widget.optionPositions[ widget.selectedIndex ], deltaMs ) )
         {  // if animation comes to finish, we need to commit selection
            // The commit happens only when animateTo() reports the target reached. The state then
            // returns to idle.
            widget.setSelection( widget.selectedIndex, true );
            widget.state = SelectorState.eNone;
         }
         break;

      case eFollowFinger :
      {  // calculating position aligning it to the finger
         // The slider's left edge is set to touchX - touchOffset, then clamped to the first and
         // last positions. It moves there at animation speed, so it can lag behind a fast finger.
         float slidePos = widget.touchX - widget.touchOffset;
         // overflow fix to not let it go beyound the borders
         if ( slidePos < widget.optionPositions[0] )
         {
            slidePos = widget.optionPositions[0];
         }
         else if ( slidePos > widget.optionPositions[widget.optionCount - 1] )
         {
            slidePos = widget.optionPositions[widget.optionCount - 1];
         }
         // moving position to this point
         widget.animateTo( slidePos, deltaMs );
      }
      break;

      default:
      // do nothing
      break;
      }
   }
}
