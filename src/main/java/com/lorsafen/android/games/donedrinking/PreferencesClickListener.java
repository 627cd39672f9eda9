/*
 * Tick handler tied to one MainMenuScene; it stores nothing but that owner and leaves both the
 * sound and the transition to it.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Plays the click sound, then starts transition 1.
 */
final class PreferencesClickListener implements Tickable {
	final MainMenuScene owner;
	
	PreferencesClickListener(final MainMenuScene o) {
		owner = o;
	}

	@Override
	public final void tick() {
		owner.clickSound.start();
		owner.beginTransition(1);
	}	
}// class
