/*
 * Reacts to the brightness slider: it saves the level when bit 4 of the flags is set, and on bit 1
 * turns system brightness off if it was on.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.keyboard.TickListener;

final class BrightnessSliderListener implements TickListener
{
  final OptionsScreen owner;
  
  BrightnessSliderListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public void onTick(float newValue, long changedFlags)
  {
    if ((4 & changedFlags) != 0)
    {
      owner.prefs.putFloat("screen_brightness", newValue);
    }
    if (((1 & changedFlags) != 0) && owner.useSystemBrightness)
    {
      owner.useSystemBrightness = false;
      owner.brightnessButton.setFrame(1);
      owner.prefs.putBoolean("use_system_brightness", false);
    }
    // The new level is applied through the power manager on every tick, whatever the flags hold.
    ServiceLocator.getPowerManager().setVolume(newValue);
  }
}
