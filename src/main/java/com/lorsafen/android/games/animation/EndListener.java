package com.lorsafen.android.games.animation;

public abstract class EndListener extends TaskListener {
	/**
	 * Other event codes, such as 1 on start, are ignored.
	 */
	public final void onEvent(int state, Task task) {
		// Event code 2 is sent when a task finishes
		if (2 == state)
			onEnd(task);
	}

	public abstract void onEnd(Task task);
}
