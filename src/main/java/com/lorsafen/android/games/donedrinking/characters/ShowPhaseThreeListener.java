package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class ShowPhaseThreeListener implements Tickable
{
  final EnvironmentSelectScreen owner;
  
  ShowPhaseThreeListener(EnvironmentSelectScreen owner )
  {
    this.owner = owner;
  }
  
  @Override
  public void tick()
  {
    owner.clickSound.start();
    owner.frame = 3;
    owner.fadeInOverlay();
  }

}
