/*
 * Task listener that starts the owning CountdownScene's goSound on event type 1 and ignores every
 * other event.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class GoSoundListener extends TaskListener {
	GoSoundListener(CountdownScene scene) {
		this.owner = scene;
	}

	final CountdownScene owner;

	@Override
	public final void onEvent(int eventType, Task t) {
		if (eventType == 1)
			owner.goSound.start();
	}
}
