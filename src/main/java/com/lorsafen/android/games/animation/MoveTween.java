/*
 * Moves a VisualObject in a straight line from a start point to an end point as the task
 * progresses.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

public final class MoveTween extends NotifyingTask {
	float startX, startY, deltaX, deltaY;
	VisualObject target;

	public MoveTween(long duration, float startX, float startY, float endX,
			float endY, VisualObject target) {
		super(duration);
		this.startX = startX;
		this.startY = startY;
		this.deltaX = endX - startX;
		this.deltaY = endY - startY;
		this.target = target;
	}

	public MoveTween(long duration, float endX, float endY, VisualObject target) {
		// The start is the target's position at construction, not when the task starts.
		this(duration, target.getX(), target.getY(), endX, endY, target);
	}

	public final void onProgress(float progress) {
		// Progress 0.5 from (0, 0) to (10, 20) places the target at (5, 10).
		target.setPosition(startX + deltaX * progress, startY + deltaY
				* progress);
	}
}
