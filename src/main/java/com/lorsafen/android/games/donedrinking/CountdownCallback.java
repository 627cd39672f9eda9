/*
 * Tickable that the countdown overlay quad uses as its listener; it keeps a reference to its
 * CountdownScene, and its tick does nothing.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class CountdownCallback implements Tickable {
	CountdownCallback(CountdownScene scene) {
		super();
		this.owner = scene;
	}

	final CountdownScene owner;

	@Override
	public final void tick() {
	}
}
