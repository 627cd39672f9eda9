/*
 * Sets the target's rotation from startValue by deltaValue in step with progress; when relative,
 * reset takes the start from the target's current rotation.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class RotationKeyframe extends Keyframe {
	boolean relative;
	float startValue, deltaValue;

	final void apply(float progress, VisualObject o) {
		o.setRotation(startValue + deltaValue * progress);
	}

	final void reset(VisualObject o) {
		if (relative)
			startValue = o.getRotation();
	}
}
