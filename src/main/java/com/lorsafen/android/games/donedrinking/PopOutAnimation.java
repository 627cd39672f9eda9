/*
 * Applies the same curve as PopInAnimation to TitleScene's screenLayer: scale goes from 0 to 1.3
 * at progress 0.8, then back to 1 at the end, and alpha min(1, 1.5 * progress) is full from two
 * thirds on.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class PopOutAnimation extends Task {
	final TitleScene owner;
	
	PopOutAnimation(final TitleScene o) {
		super(350);
		owner = o;
	}

	@Override
	public final void onProgress(final float progress) {
		owner.screenLayer.setAlpha(Math.min(1, 1.5f * progress));
		
		float value;
		if (progress < 0.8f) {
			value = 1.0f - progress / 0.8f;
			// ease out
			value = (1.0f - value * value) * 1.3f;
		} else {
			value = (progress - 0.8f) / 0.2f; 
			// ease out
			value = 1.0f + (1.0f - value * value) * 0.3f;
		}
		// apply scale
		owner.screenLayer.setScale(value, value);
	}// onProgress	
}// class
