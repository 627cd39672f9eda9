/*
 * Task listener that destroys the owning CountdownScene when it receives event type 2. Every other
 * event type is ignored.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class CountdownEndListener extends TaskListener {

	CountdownEndListener(CountdownScene scene) {
		this.owner = scene;
	}

	final CountdownScene owner;

	@Override
	public final void onEvent(int eventType, Task t) {
		if (2 == eventType) {
			owner.destroy();
		}
	}
}
