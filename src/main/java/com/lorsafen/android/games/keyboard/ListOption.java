package com.lorsafen.android.games.keyboard;

/** Abstracts an entry of the selector */
public final class ListOption
{
   /** Position on horisontal axis */
   final int position;
   /** Displayed text */
   final String label;
   /** Horizontal placement of the option text */
   final int labelX;
   /** Vertical placement of the option text */
   final int labelY;
   final float anchorX;
   final float anchorY;

   /**
    * position is the slider X for this option. labelX is the label's X, and the label Y is fixed
    * at 29.
    */
   public ListOption( int position, String text, int labelX )
   {
      if ( text != null )
      {
         this.position = position;
         this.label = text;
         this.labelX = labelX;
         this.labelY = 29;
         // default value is to make option appear exactly at the point specified
         this.anchorX = 0.5f;
         this.anchorY = 0.5f;
      }
      else throw new IllegalArgumentException(
            "Text for option is null" );
   }
}
