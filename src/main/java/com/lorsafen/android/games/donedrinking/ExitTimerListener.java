/*
 * Listener for the exit timer of a NameEntryScene; it keeps only the scene reference, calls
 * destroy on it for event type 2 and ignores every other event.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ExitTimerListener extends TaskListener {
	final NameEntryScene owner;

	ExitTimerListener(NameEntryScene scene) {
		this.owner = scene;
	}

	@Override
	public final void onEvent(int eventType, Task t) {
		// Event type 2 from the exit timer arrives after the panel has left the screen.
		if (2 == eventType) {
			// remove resources
			owner.destroy();
		}
	}
}
