/*
 * Confirms the background currently centered in an EnvironmentSelectScreen: it plays the click
 * sound, marks the screen as confirmed, saves the chosen index to settings and starts the overlay
 * fade.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;

final class BackgroundConfirmListener implements Tickable {
	final EnvironmentSelectScreen scene;

	BackgroundConfirmListener(final EnvironmentSelectScreen scene) {
		this.scene = scene;
	}

	@Override
	public void tick() {
		scene.clickSound.start();
		// Exit code 1 is the value CustomizeScene reads as a confirmed choice.
		scene.exitCode = 1;
		// The cast truncates the cover flow's scroll position, so a position of 2.7 saves index 2.
		final int currentIndex = (int) scene.coverFlow.scrollPosition;

		final SettingsService settings = ServiceLocator.getSettings();
		settings.putInt("currently_selected_background", currentIndex);
		scene.fadeInOverlay();
	}
}
