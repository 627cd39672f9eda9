/*
 * Handles the answer to the delete-background question. On result 1 it marks the background at the
 * reel's current position as empty in settings, then rebuilds the reel with the play button
 * disabled and the hint hidden.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.ChoiceListener;
import com.lorsafen.android.games.hof.ServiceLocator;

final class ConfirmDeleteListener extends ChoiceListener
{
  final EnvironmentSelectScreen owner;
  ConfirmDeleteListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
    @Override
    public void onResult(int  pResult)
    {
      if (1 == pResult)
      {
        //delete..
        int index = (int)owner.coverFlow.scrollPosition;
        ServiceLocator.getSettings().putBoolean("background_empty_"+Integer.toString(index), true);
        owner.stage.remove(owner.coverFlow);
        owner.createReel((int)owner.coverFlow.scrollPosition);
        owner.playButton.setEnabled(false);
        owner.hintSprite.setAlpha(0f);
      }
    }
}
