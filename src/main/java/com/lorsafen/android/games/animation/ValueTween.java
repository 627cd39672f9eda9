package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

public final class ValueTween extends NotifyingTask {
	float delta, from;
	VisualObject target;

	public ValueTween(long duration, float from, float to, VisualObject target) {
		super(duration);
		this.from = from;
		this.delta = to - from;
		this.target = target;
	}

	public ValueTween(long duration, float to, VisualObject target) {
		super(duration);
		// The start is the target's getOwnAlpha() value, read once here, not when the task starts.
		from = target.getOwnAlpha();
		delta = to - from;
		this.target = target;
	}

	public final void onProgress(float progress) {
		target.setAlpha(from + delta * progress);
	}
}
