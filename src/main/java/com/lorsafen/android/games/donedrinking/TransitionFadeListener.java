/*
 * Task listener tied to a MainMenuScene; it keeps only that owner and, when the watched task
 * finishes, ends the whole scene rather than a single element.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class TransitionFadeListener extends TaskListener {
	final MainMenuScene owner;
	
	TransitionFadeListener(final MainMenuScene o) {
		super();
		owner = o;
	}

	@Override
	public final void onEvent(final int e, final Task t) {
		// Only event code 2 destroys the owning menu scene; others are ignored.
		if (2 == e) {
			owner.destroy();
		}
	}
}// class
