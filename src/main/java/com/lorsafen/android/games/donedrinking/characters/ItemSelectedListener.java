/*
 * On each option choice, refreshes the locked hint and sets the play button. Options 0 to 6 are
 * always playable; higher ones only when their lock flag is clear, so option 9 checks
 * levelLocks[2].
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class ItemSelectedListener implements OptionCallback
{
  final EnvironmentSelectScreen owner;
  
  ItemSelectedListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onOptionSelected(int pOption)
  {
    owner.showLockedHint();
    if (pOption > 6)
    {
      owner.playButton.setEnabled(!owner.levelLocks[pOption - 7].flag);
    }
    else
    {
      owner.playButton.setEnabled(true);
    }
  }

}
