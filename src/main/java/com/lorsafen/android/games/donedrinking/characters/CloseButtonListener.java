/*
 * Close button handler of EnvironmentSelectScreen: it takes the same steps as the back button but
 * sets exit code 3 before the fade starts.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class CloseButtonListener implements Tickable
{
  final EnvironmentSelectScreen owner;
  
  CloseButtonListener(EnvironmentSelectScreen owner )
  {
    this.owner = owner;
  }
  
  @Override
  public void tick()
  {
    owner.clickSound.start();
    owner.exitCode = 3;
    owner.fadeInOverlay();
  }

}
