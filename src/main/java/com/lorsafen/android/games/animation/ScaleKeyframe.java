/*
 * Scales the target on both axes from a start pair by a delta pair in step with progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class ScaleKeyframe extends Keyframe {
	boolean relative;
	float startY, startX;
	float deltaY, deltaX;

	final void apply(float progress, VisualObject o) {
		o.setScale(startX + deltaX * progress, startY + deltaY * progress);
	}

	final void reset(VisualObject o) {
		// When relative, the start scale is re-read from the target, so delta is added to its
		// current scale.
		if (relative) {
			startX = o.getScaleX();
			startY = o.getScaleY();
		}
	}
}
