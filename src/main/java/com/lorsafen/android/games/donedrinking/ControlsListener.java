/*
 * Maps the three-way controls selector to two stored flags: index 0 gives tap 1 and tilt 0, index
 * 1 sets both to 1, and index 2 gives tap 0 and tilt 1.
 */
package com.lorsafen.android.games.donedrinking;

final class ControlsListener implements com.lorsafen.android.games.keyboard.OptionCallback
{
  final OptionsScreen owner;
    
  ControlsListener(OptionsScreen screen)
  {
    owner = screen;
  }

  @Override
  public final void onOptionSelected(int newValue)
  {
    owner.clickSound.start();
    owner.prefs.putInt("control_tap", (newValue < 2) ? 1 : 0);
    owner.prefs.putInt("control_tilt", (newValue > 0) ? 1 : 0);
    
  }
}
