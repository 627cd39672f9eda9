/*
 * Sets an ImageSprite's frame between minFrame and maxFrame in step with progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.VisualObject;

final class IntRangeKeyframe extends Keyframe {
	int minFrame, maxFrame;

	final void apply(float progress, VisualObject o) {
		// For 3 to 5, progress 0.5 gives 4; progress 1.0 gives 6, clamped to 5.
		int index = (int) (minFrame + (maxFrame - minFrame + 1) * progress);
		index = index >= maxFrame ? maxFrame : index;
		((ImageSprite) o).setFrame(index);
	}
}
