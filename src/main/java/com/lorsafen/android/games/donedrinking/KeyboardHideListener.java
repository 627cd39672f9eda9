/*
 * Listener on NameEntryScene's intro fade-out tween. Only event type 2 acts, switching off the
 * background quad that the tween faded to zero alpha.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class KeyboardHideListener extends TaskListener {
	final NameEntryScene owner;

	KeyboardHideListener(NameEntryScene owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int eventType, Task caller) {
		// hide the faded-out overlay and stop it from capturing input
		if (2 == eventType) {
			owner.background.setVisible(false);
			owner.background.setCaptured(false);
		}
	}
}
