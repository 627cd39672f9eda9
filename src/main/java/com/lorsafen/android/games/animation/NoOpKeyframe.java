/*
 * Keyframe whose apply does nothing; it still takes time and can trigger its chain.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

final class NoOpKeyframe extends Keyframe {
	final void apply(float progress, VisualObject o) {}
}
