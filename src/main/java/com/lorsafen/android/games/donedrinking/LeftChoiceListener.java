/*
 * Tick handler for the left option of a DrinkingScene; it sets the scene's choice field before
 * calling showResult, so choice is already 1 when that method starts.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class LeftChoiceListener implements Tickable {
	final DrinkingScene scene;
	
	LeftChoiceListener(DrinkingScene s) {
		scene = s;
	}

	@Override
	public final void tick() {
		scene.clickSound.start();
		// Releases capture, records choice 1, then starts the fade-out.
		scene.container.setCaptured(false);
		scene.choice = 1;
		scene.showResult();
	}
}// class
