/*
 * Moves the target from a start point by a delta in step with progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class PositionKeyframe extends Keyframe {
	boolean relative;
	float startY, startX;
	float deltaY, deltaX;

	final void apply(float progress, VisualObject o) {
		o.setPosition(startX + deltaX * progress, startY + deltaY * progress);
	}

	final void reset(VisualObject o) {
		// When relative, the start is re-read from the target, so the move adds delta to wherever
		// it stands.
		if (relative) {
			startX = o.getX();
			startY = o.getY();
		}
	}
}
