/*
 * Toggles between system and manual brightness, keeping the flag, the button frame (0 for system,
 * 1 for manual) and the stored preference in step.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.graphics.Tickable;

final class BrightnessToggleAction implements Tickable
{
  final OptionsScreen owner;
  
  BrightnessToggleAction(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void tick()
  {
    owner.clickSound.start();
    owner.useSystemBrightness = ! owner.useSystemBrightness;
    owner.brightnessButton.setFrame(owner.useSystemBrightness ? 0 : 1);
    owner.prefs.putBoolean("use_system_brightness", owner.useSystemBrightness);
    // With system brightness on, the power manager is stopped; otherwise the stored level, default
    // 1.0, is applied again.
    if (owner.useSystemBrightness)
    {
      ServiceLocator.getPowerManager().stop();
    }
    else
    {
      ServiceLocator.getPowerManager().setVolume(owner.prefs.getFloat("screen_brightness", 1.0f));
    }
  }
}
