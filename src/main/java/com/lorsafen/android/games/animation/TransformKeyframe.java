/*
 * Blends the target's color and alpha from start values toward start plus delta in step with
 * progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class TransformKeyframe extends Keyframe {
	float startGreen, startRed, startBlue, startAlpha;
	float deltaGreen, deltaRed, deltaBlue, deltaAlpha;

	/**
	 * The loader stores each color and alpha value in 0..1.
	 */
	final void apply(float progress, VisualObject o) {
		// Progress 0.5 with red going from 0 to 1 sets red to 0.5.
		o.setColor(startRed + deltaRed * progress, startGreen + deltaGreen * progress,
				startBlue + deltaBlue * progress);
		o.setAlpha(startAlpha + deltaAlpha * progress);
	}
}
