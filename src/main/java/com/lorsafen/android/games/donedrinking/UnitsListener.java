/*
 * Plays the click, then stores unit_meters as 1 - index, so meters at index 0 saves 1 and feet at
 * index 1 saves 0.
 */
package com.lorsafen.android.games.donedrinking;

final class UnitsListener implements com.lorsafen.android.games.keyboard.OptionCallback
{
  final OptionsScreen owner;
    
  UnitsListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void onOptionSelected(int newValue)
  {
    owner.clickSound.start();
    owner.prefs.putInt("unit_meters", 1 - newValue);
    
  }
}
