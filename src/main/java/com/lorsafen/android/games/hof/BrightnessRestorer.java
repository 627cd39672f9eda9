/*
 * Runnable that sets the owner game window's screenBrightness to -1, which on Android means no
 * override, so the user's own brightness applies again.
 */
package com.lorsafen.android.games.hof;

import android.view.Window;
import android.view.WindowManager;

final class BrightnessRestorer implements Runnable
{
	BrightnessRestorer(ScreenController owner)
	{
		super();
		this.owner = owner;
	}

	final ScreenController owner;

	@Override
	public final void run() {
		Window window = owner.game.getWindow();			
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.screenBrightness = -1f;
		window.setAttributes(attr);	
	}
}
