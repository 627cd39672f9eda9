/*
 * Handles the sound-effects slider; the sfxPlaying value set here decides whether SfxTickTask
 * plays a random test clip each time the 600 ms timer ends.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.keyboard.TickListener;

final class EffectsVolumeListener implements TickListener
{
  final OptionsScreen owner;
  
  EffectsVolumeListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public void onTick(float newValue, long changedFlags)
  {
    // On bit 4 the test clips stop being started and the volume is saved.
    if ((4 & changedFlags) != 0)
    {
      owner.sfxPlaying = false;
      owner.prefs.putFloat("effects_vol", newValue);
    }
    // On bit 1 the test clips are switched on and the timer is restarted; if effects were muted
    // they are unmuted, shown with frame 3 and saved.
    if ((1 & changedFlags) != 0)
    {
      owner.sfxPlaying = true;
      owner.timer.restart();
      if (owner.effectsMuted)
      {
        owner.effectsMuted = false;
        owner.effectsButton.setFrame(3);
        owner.prefs.putBoolean("effects_muted", false);
        ServiceLocator.getSoundManager().setTypeMuted(AudioType.eEffect, false);
      }
    }
    // The effects volume is applied on every tick, whatever the flags hold.
    AudioManager mgr = ServiceLocator.getSoundManager();
    mgr.setTypeVolume(AudioType.eEffect, newValue);
  }
}
