/*
 * Tick handler that holds only its MainMenuScene and acts through that scene's clickSound and
 * beginTransition, keeping no state of its own.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Plays the click sound, then starts transition 2.
 */
final class CustomizeClickListener implements Tickable {
	final MainMenuScene owner;
	
	CustomizeClickListener(final MainMenuScene o) {
		owner = o;
	}

	@Override
	public final void tick() {
		owner.clickSound.start();
		owner.beginTransition(2);
	}	
}// class
