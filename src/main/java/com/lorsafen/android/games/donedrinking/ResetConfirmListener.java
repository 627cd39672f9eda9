/*
 * Acts on the reset popup's answer: only result 1 clears the high-score table, resets the stored
 * personal statistics and last game, clears has_personal_stats and disables the reset button; any
 * other result changes nothing.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.ServiceLocator;

final class ResetConfirmListener extends ChoiceListener
{
  final ResetScoresAction owner;

  ResetConfirmListener(ResetScoresAction action)
  {
    this.owner = action;
  }

  @Override
  public void onResult(int result)
  {
    if (result == 1)
    {
      ServiceLocator.getHofService().clearResults();
      ServiceLocator.getSettings().putInt("personal_longest_walk", 0);
      // The shortest walk goes back to -1 rather than 0, unlike the other totals.
      ServiceLocator.getSettings().putInt("personal_shortest_walk", -1);
      ServiceLocator.getSettings().putInt("personal_total_walks", 0);
      ServiceLocator.getSettings().putInt("personal_total_distance", 0);
      ServiceLocator.getSettings().putInt("personal_total_time", 0);
      ServiceLocator.getSettings().putInt("last_time", 0);
      ServiceLocator.getSettings().putInt("last_score", 0);
      ServiceLocator.getSettings().putString("last_player_name", "PLAYER");
      // This flag is written through the options screen's prefs, reached through owner.owner,
      // while the values above go through ServiceLocator.getSettings().
      owner.owner.prefs.putBoolean("has_personal_stats", false);
      owner.button.setEnabled(false);
    }
  }
}
