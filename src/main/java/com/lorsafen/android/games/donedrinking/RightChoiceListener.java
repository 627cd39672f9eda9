/*
 * Tick handler for the right option of a DrinkingScene; it follows the same steps as
 * LeftChoiceListener and differs only in the choice value 2 it stores before showResult.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class RightChoiceListener implements Tickable {
	final DrinkingScene scene;
	RightChoiceListener(DrinkingScene s) {
		scene = s;
	}
	
	@Override
	public final void tick() {
		scene.clickSound.start();
		// Releases capture, records choice 2, then starts the fade-out.
		scene.container.setCaptured(false);
		scene.choice = 2;
		scene.showResult();
	}
}// class
