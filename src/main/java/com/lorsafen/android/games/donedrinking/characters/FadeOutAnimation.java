package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.NotifyingTask;

final class FadeOutAnimation extends NotifyingTask {

	/**
	 * Drives tiltAmount from 1 down to 0 as progress runs from 0 to 1; its listener opens the
	 * editor when it ends.
	 */
	final BodyConfig scene;
	
	FadeOutAnimation(BodyConfig scene) {
		
		super(200);
		this.scene = scene;
	}

	@Override
	public void onProgress(final float p) {
		scene.tiltAmount = 1.0f - p;
	}
}
