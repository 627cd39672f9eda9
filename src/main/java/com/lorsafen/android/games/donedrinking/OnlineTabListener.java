/*
 * Plays the click sound and switches the online view between today (index 0) and yesterday (any
 * other index). It sets the matching title and passes that day's scores and player entry to
 * showScores.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class OnlineTabListener implements OptionCallback {
	final GameScreen game;
	
	OnlineTabListener(GameScreen gs) {
		game = gs;
	}

	@Override
	public final void onOptionSelected(int index) {
		game.clickSound.start();
		game.titleLabel.setText( index == 0 ? "Today Online High Score" : "Yesterday Online High Score");
		if ( index == 0) {
			game.showScores(game.onlineScores.todayScores, game.onlineScores.todayPlayer);
		}
		else {
			game.showScores(game.onlineScores.yesterdayScores, game.onlineScores.yesterdayPlayer);
		}
	}
}
