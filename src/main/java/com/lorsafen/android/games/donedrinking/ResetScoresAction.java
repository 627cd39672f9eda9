/*
 * Handles the Reset High Scores button: plays the click and pushes a yes/no DrinkingScene popup
 * whose ResetConfirmListener carries out the reset.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.keyboard.TextButton;

final class ResetScoresAction implements Tickable
{
  final OptionsScreen owner;
  /**
   * Kept so that ResetConfirmListener can disable this button once the scores are cleared.
   */
  final TextButton button;

  ResetScoresAction(OptionsScreen screen, TextButton button)
  {
    this.owner = screen;
    this.button = button;
  }
  
  @Override
  public final void tick()
  {
    owner.clickSound.start();
    DrinkingScene popup = new DrinkingScene(owner.scene, owner.dialogPack, owner.menusPack,
                                "Are you sure you want\nto reset high scores?",
                                "Yes", "No");
    
    // The listener receives this action so it can reach both the button and the screen's prefs.
    popup.listener = new ResetConfirmListener(this);
    
    
    // The popup shares dialogPack and menusPack, which this screen releases in onDestroy.
    owner.screenManager.push(popup);
  }
}
