/*
 * Shows one image from a stored list of frame numbers, picking the entry by progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.VisualObject;

final class FrameKeyframe extends Keyframe {
	int[] frames;
	int frameCount;

	final void apply(float progress, VisualObject o) {
		// Four frames at progress 0.6 give index 2; progress 1.0 gives 4, clamped to 3.
		int index = (int) (frameCount * progress);
		index = index >= frameCount ? frameCount - 1 : index;

		((ImageSprite) o).setFrame(frames[index]);
	}
}
