package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Tickable;

final class EffectsToggleAction implements Tickable
{
  final OptionsScreen owner;
  
  EffectsToggleAction(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void tick()
  {
    // Click starts exactly once per toggle: before setTypeMuted when muting, after it when
    // unmuting. Keep that order if the call moves. Frame 2 means muted, 3 means unmuted.
    owner.effectsMuted = ! owner.effectsMuted;
    if (owner.effectsMuted)
    {
      owner.clickSound.start();
    }
    owner.effectsButton.setFrame(owner.effectsMuted ? 2 : 3);
    owner.prefs.putBoolean("effects_muted", owner.effectsMuted);
    AudioManager mgr = ServiceLocator.getSoundManager();
    mgr.setTypeMuted(AudioType.eEffect, owner.effectsMuted);
    if (!owner.effectsMuted)
    {
      owner.clickSound.start();
    }
  }
}
