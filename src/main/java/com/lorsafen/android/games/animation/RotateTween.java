/*
 * Turns a VisualObject from startAngle through sweepAngle as the task progresses.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

public final class RotateTween extends NotifyingTask {
	float startAngle = 0, sweepAngle = 360;
	VisualObject target;

	public RotateTween(VisualObject target) {
		// The duration is fixed at 1000 ms; the angles can be changed only from inside this
		// package.
		super(1000);
		this.target = target;
	}

	public final void onProgress(float progress) {
		// The defaults turn from 0 to 360 in one second.
		target.setRotation(startAngle + sweepAngle * progress);
	}
}
