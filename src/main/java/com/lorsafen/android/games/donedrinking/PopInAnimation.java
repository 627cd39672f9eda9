/*
 * Scales the scene's container from 0 up to 1.3 at progress 0.8 and back to 1 at the end, while
 * alpha min(1, 1.5 * progress) is full from two thirds on.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;

final class PopInAnimation extends Task {
	final DrinkingScene scene;
	PopInAnimation(DrinkingScene s) {
		super(350);
		scene = s;
	}

	@Override
	public final void onProgress(final float progress) {
		scene.container.setAlpha(Math.min(1, 1.5f * progress));
		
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
		scene.container.setScale(value,value);
	}// onProgress	
}// class
