/*
 * Runnable posted to the activity handler by ScreenController; it writes the controller's
 * brightness into the activity window's layout attributes.
 */
package com.lorsafen.android.games.hof;

import android.view.Window;
import android.view.WindowManager;

final class BrightnessUpdater implements Runnable {
	final ScreenController owner;
	
	BrightnessUpdater(ScreenController owner) {
		this.owner = owner;
	}	
	public final void run() {
		final GameActivity game = owner.game;
		// Clamped to 0.01..1.0, which also covers the initial -1 set by ScreenController, e.g. -1
		// gives 0.01.
		final float brightness = owner.brightness < 0.01f ? 0.01f :
								 owner.brightness > 1.0f ? 1.0f
								 : owner.brightness;
		final Window window = game.getWindow();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.screenBrightness = brightness;
		window.setAttributes(attrs);
	}
}
