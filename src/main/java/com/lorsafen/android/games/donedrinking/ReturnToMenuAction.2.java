package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Tap action that plays the click sound and shows the intro fade.
 */
final class ReturnToMenuAction implements Tickable {
	final GameScreen screen;

	ReturnToMenuAction(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void tick() {
		screen.clickSound.start();
		screen.showIntroFade();
	}
}
