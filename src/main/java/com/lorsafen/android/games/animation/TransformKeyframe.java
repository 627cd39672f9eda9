package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class TransformKeyframe extends Keyframe {
	float startY, startX, startZ, startAngle;
	float deltaY, deltaX, deltaZ, deltaAngle;

	/**
	 * Color comes from X, Y and Z and alpha from Angle; the loader stores each in 0..1.
	 */
	final void apply(float progress, VisualObject o) {
		o.setColor(startX + deltaX * progress, startY + deltaY * progress,
				startZ + deltaZ * progress);
		o.setAlpha(startAngle + deltaAngle * progress);
	}
}
