/*
 * Option callback for a WelcomeScreen choice: each pick plays the screen's effect sound and writes
 * the result as an int under the key sync_scores in the screen's settingsStore, with 1 for on and
 * 0 for off.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.keyboard.OptionCallback;

final class WelcomeSyncScoresListener implements OptionCallback {

   final WelcomeScreen screen;

   WelcomeSyncScoresListener(WelcomeScreen screen) {
      super();
      this.screen = screen;
   }

   @Override
   public final void onOptionSelected(int index) {
      this.screen.effectSound.start();
      SettingsService store = this.screen.settingsStore;
      // Inverse of the mapping in WelcomeScreen: index 0 ("on") stores 1, index 1 ("off") stores
      // 0.
      int syncEnabled = 1 - index;
      store.putInt("sync_scores", syncEnabled);
   }
}
