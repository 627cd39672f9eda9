package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class ShowPhaseTwoListener implements Tickable
{
  final EnvironmentSelectScreen owner;
  
  ShowPhaseTwoListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void tick()
  {
    owner.clickSound.start();
    owner.frame = 2;
    owner.fadeInOverlay();
  }
}
