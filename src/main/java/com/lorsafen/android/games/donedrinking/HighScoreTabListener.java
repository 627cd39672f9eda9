/*
 * Reacts to a high-score tab choice by playing a click, retitling the screen and showing the
 * chosen week's online scores with its player entry.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class HighScoreTabListener implements OptionCallback {
	final GameScreen screen;

	HighScoreTabListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onOptionSelected(int index) {
		screen.clickSound.start();
		screen.titleLabel.setText(index == 0 ? "This Week High Score"
				: "Last Week High Score");
		// Index 0 means this week; any other index falls to last week.
		if (index == 0) {
			screen.showScores(screen.onlineScores.thisWeekScores,
					screen.onlineScores.thisWeekPlayer);
		} else {
			screen.showScores(screen.onlineScores.lastWeekScores,
					screen.onlineScores.lastWeekPlayer);
		}
	}
}
