/*
 * Sets the target visible or hidden on every update, whatever the progress.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class VisibilityKeyframe extends Keyframe {
	boolean visible;

	final void apply(float progress, VisualObject o) {
		o.setVisible(visible);
	}
}
