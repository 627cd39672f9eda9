/*
 * Base for timed steps a Sequence plays on one target; update turns elapsed time into progress and
 * records time run past the end.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

abstract class Keyframe {
	int repeatCount;
	int duration;
	int elapsed;
	int trackIndex, overflow = 0;
	int targetIndex = -1;

	abstract void apply(float progress, VisualObject object);

	final void update(long delta, VisualObject o) {
		elapsed += delta;

		// repeatCount 0 loops forever: duration 500 and elapsed 1200 give progress 0.4.
		if (repeatCount == 0 || elapsed < duration * repeatCount) {
			apply((float) (elapsed % duration) / duration, o);
		} else {
			apply(1.0f, o);
			// Duration 500, repeatCount 2 and elapsed 1100 apply 1.0 and leave overflow 100 for
			// Sequence to chain.
			overflow = elapsed - duration * repeatCount;
		}
	}

	void reset(VisualObject o) {
	}
}
