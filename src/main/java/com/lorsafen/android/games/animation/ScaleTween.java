/*
 * Changes a VisualObject's x and y scale linearly from given start values to end values over the
 * task.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

public final class ScaleTween extends NotifyingTask {
	float startX, startY, deltaX, deltaY;
	VisualObject target;

	public ScaleTween(long duration, float startX, float startY, float endX,
			float endY, VisualObject target) {
		super(duration);
		this.startX = startX;
		this.startY = startY;
		// Storing differences lets onProgress compute start plus delta times progress; 1 to 3 at
		// progress 0.5 gives 2.
		this.deltaX = endX - startX;
		this.deltaY = endY - startY;
		this.target = target;
	}

	public final void onProgress(float progress) {
		target.setScale(startX + deltaX * progress, startY + deltaY * progress);
	}
}
