package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class MenuListener implements OptionCallback {
	final GameScreen game;
	
	MenuListener(GameScreen gs) {
		game = gs;
	}

	@Override
	public final void onOptionSelected( int index ) {
		game.clickSound.start();
		if (index == 0) {
			game.showLocalScores();
		}
		if (2 == index) {
			game.showStatsView();
		}
		// Personal stats need online data; when offline the sync dialog opens with selectedRow 0.
		if (1 == index) {
			if (!game.onlineScores.loaded) {
				game.selectedRow = 0;
				game.showSyncDialog();
			}
			else {
				game.showPersonalStats();
			}
		}
	}
}
