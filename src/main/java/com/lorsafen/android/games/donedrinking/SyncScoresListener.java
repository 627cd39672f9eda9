/*
 * Plays the click, then stores sync_scores as 1 - index, so on at index 0 saves 1 and off at index
 * 1 saves 0.
 */
package com.lorsafen.android.games.donedrinking;

final class SyncScoresListener implements com.lorsafen.android.games.keyboard.OptionCallback
{
  final OptionsScreen owner;
   
  SyncScoresListener(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public void onOptionSelected(int newValue)
  {
    owner.clickSound.start();
    owner.prefs.putInt("sync_scores", 1 - newValue);
  }
}
