/*
 * Toggles music muting from the options screen: plays the click first, flips musicMuted, shows
 * frame 0 when muted and 1 when not, saves music_muted and mutes or unmutes the music type in the
 * sound manager.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Tickable;

final class MusicToggleAction implements Tickable
{
  final OptionsScreen owner;
  
  MusicToggleAction(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void tick()
  {
    owner.clickSound.start();
    owner.musicMuted = ! owner.musicMuted;
    owner.musicButton.setFrame(owner.musicMuted ? 0 : 1);
    owner.prefs.putBoolean("music_muted", owner.musicMuted);
    AudioManager mgr = ServiceLocator.getSoundManager();
    mgr.setTypeMuted(AudioType.eMusic, owner.musicMuted);
  }
}
