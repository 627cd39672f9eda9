/*
 * Back button handler of EnvironmentSelectScreen: it stores exit code 2 before starting the
 * overlay fade, so the code is already set while the fade runs.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class BackButtonListener implements Tickable
{
  final EnvironmentSelectScreen owner;
  
  BackButtonListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void tick()
  {
    owner.clickSound.start();
    owner.exitCode = 2;
    owner.fadeInOverlay();
  }
}
