/*
 * Listener on the intro fade of a MainMenuScene; it works directly on the owner's scene and
 * fadeOverlay fields and holds no state besides the owner.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class IntroFadeListener extends TaskListener {
	final MainMenuScene owner;
	
	IntroFadeListener(final MainMenuScene o) {
		super();
		owner = o;
	}

	@Override
	public final void onEvent(final int e, final Task t) {
		// Only event code 2 is handled: the fade overlay is removed and its reference cleared.
		if (2 == e) {
			owner.scene.remove(owner.fadeOverlay);
			owner.fadeOverlay = null;
		}
	}
}// class
