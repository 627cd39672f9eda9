/*
 * Handles the music slider: bit 4 of the flags saves the volume, bit 1 unmutes music if it is
 * muted, and the volume is applied on every tick.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.keyboard.TickListener;

final class MusicVolumeListener implements TickListener
{
  final OptionsScreen owner;
  
  MusicVolumeListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public void onTick(float newValue, long changedFlags)
  {
    if ((4 & changedFlags) != 0)
    {
      owner.prefs.putFloat("music_vol", newValue);
    }
    // A bit-1 tick while muted clears musicMuted, shows frame 1, saves the flag and unmutes the
    // music type so the new volume is heard.
    if (((1 & changedFlags) != 0) && owner.musicMuted)
    {
      owner.musicMuted = false;
      owner.musicButton.setFrame(1);
      owner.prefs.putBoolean("music_muted", false);
      ServiceLocator.getSoundManager().setTypeMuted(AudioType.eMusic, false);
    }
    AudioManager mgr = ServiceLocator.getSoundManager();
    mgr.setTypeVolume(AudioType.eMusic, newValue);
  }
}
