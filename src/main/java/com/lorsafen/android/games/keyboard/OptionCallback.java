package com.lorsafen.android.games.keyboard;

/**
 * Implemented by code that reacts to a selection; the int identifies the chosen option.
 */
public interface OptionCallback
{
   /**
    * Called when an option gets selected
    *
    * @param option newly selected entry
    */
   void onOptionSelected( int option );
}
