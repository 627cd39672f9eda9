package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.NotifyingTask;

/**
 * Drives fadeAlpha from 1 down to 0 as progress runs from 0 to 1.
 */
final class FadeOutAnimation extends NotifyingTask {

	final BodyConfig scene;

	FadeOutAnimation(final BodyConfig scene) {
		super(200);
		this.scene = scene;
	}

	@Override
	public void onProgress(final float p) {
		scene.fadeAlpha = 1.0f - p;
	}

}
