/*
 * Moves the target's pivot, not its position, from a start point by a delta in step with progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class TargetPositionKeyframe extends Keyframe {
	boolean relative;
	float startY, startX;
	float deltaY, deltaX;

	final void apply(float progress, VisualObject o) {
		o.setPivot(startX + deltaX * progress, startY + deltaY * progress);
	}

	final void reset(VisualObject o) {
		// When relative, the start is taken from the target's position.
		if (relative) {
			startX = o.getX();
			startY = o.getY();
		}
	}
}
