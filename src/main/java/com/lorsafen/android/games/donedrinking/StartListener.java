/*
 * On tick, plays the click sound, sets game.nextAction to 1 and starts the intro fade.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class StartListener implements Tickable {
	final GameScreen game;
	
	StartListener(GameScreen gs) {
		game = gs;
	}
	@Override
	public final void tick() {
		game.clickSound.start();
		// Sets nextAction to 1 before showIntroFade is called.
		game.nextAction = 1;
		game.showIntroFade();
	}
}
