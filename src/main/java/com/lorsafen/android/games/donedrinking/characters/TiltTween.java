/*
 * Drives tiltAmount from 0 to 1 over 200 ms, so layoutCarousel widens the flattened figures back
 * to full width.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.NotifyingTask;

final class TiltTween extends NotifyingTask {
	
	final BodyConfig owner;
	
	TiltTween(BodyConfig owner) {
		
		super(200);
		this.owner = owner;
	}
	
	@Override
	public final void onProgress(float progress) {
		owner.tiltAmount = progress;				
	}	
}
