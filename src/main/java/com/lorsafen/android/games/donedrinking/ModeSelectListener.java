/*
 * Plays the click sound and switches between the local score scene and the stats scene. Index 0
 * shows and captures localScene and hides statsScene; any other index hides localScene, releases
 * its capture and shows statsScene.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class ModeSelectListener implements OptionCallback {
	final GameScreen game;
	
	ModeSelectListener(GameScreen gs) {
		game = gs;
	}

	@Override
	public final void onOptionSelected( int index ) {
		game.clickSound.start();
		if (index == 0) {
			game.localScene.setVisible(true);
			game.localScene.setCaptured(true);
			game.statsScene.setVisible(false);
		}
		else {
			game.localScene.setVisible(false);
			game.localScene.setCaptured(false);
			game.statsScene.setVisible(true);
		}
	}
}
