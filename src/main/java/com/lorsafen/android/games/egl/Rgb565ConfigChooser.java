package com.lorsafen.android.games.egl;

/**
 * A config chooser that finds suitable Rgb565 configurations.
 *
 */
public final class Rgb565ConfigChooser
      extends
         ComponentSizeChooser
{
   public Rgb565ConfigChooser( boolean hasDepth )
   {
      super( hasDepth ? 16 : 0 );

      // Distance targets of 5/6/5 replace the 4/4/4 defaults. configSpec still only asks for at
      // least 4 bits per colour.
      redSize = 5;
      greenSize = 6;
      blueSize = 5;
   }
}
