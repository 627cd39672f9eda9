package com.lorsafen.android.games.animation;

public class NotifyingTask extends Task {
	public NotifyingTask(long duration) {
		super(duration);
	}

	/**
	 * If the listener is null, events are dropped; it receives 1 on start and 2 on finish.
	 */
	TaskListener listener;

	public final void onFinish() {
		// Event code 2: the task has finished
		if (listener != null)
			listener.onEvent(2, this);
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public final void onStart() {
		// Event code 1: the task has started
		if (listener != null)
			listener.onEvent(1, this);
	}
}
