package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.NotifyingTask;

final class FadeOutAnimation extends NotifyingTask {

	/**
	 * Does no per-frame work itself; its listener opens the editor when it ends.
	 */
	final BodyConfig scene;
	
	FadeOutAnimation(BodyConfig scene) {
		
		this.scene = scene;
	}
}
