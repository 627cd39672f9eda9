/*
 * Tick handler bound to one MainMenuScene, with the owner as its only state; the sound starts
 * before the transition begins.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Plays the click sound, then starts transition 7.
 */
final class TestsClickListener implements Tickable {
	final MainMenuScene owner;
	
	TestsClickListener(final MainMenuScene o) {
		owner = o;
	}

	@Override
	public final void tick() {
		owner.clickSound.start();
		owner.beginTransition(7);
	}	
}// class
