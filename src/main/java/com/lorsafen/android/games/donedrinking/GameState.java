/*
 * The states DrinkingGameLoop.advanceState switches on: some push a screen, and their partners
 * read that screen's result.
 */
package com.lorsafen.android.games.donedrinking;

public enum GameState {

      ddCheckStartReason,
      ddLoading,
      ddStarted,
      ddShowStartDialog,
      ddCheckStartDlgResult,
      ddStartLevel,
      ddLevelPlay,
      ddShowHof,
      ddHof,
      ddShowPreferences,
      ddPreferencesDialog,
      ddShowKeybord,
      ddKeyboard,
      ddShowCustomize,
      ddCustomize

}
