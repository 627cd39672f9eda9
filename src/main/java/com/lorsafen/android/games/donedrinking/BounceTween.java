/*
 * Drives the how-to-play panel's fade, overshooting zoom and horizontal flip over 500 ms, played
 * forward to show it or reversed to hide it.
 */
package com.lorsafen.android.games.donedrinking;

import android.util.FloatMath;
import com.lorsafen.android.games.animation.NotifyingTask;

final class BounceTween extends NotifyingTask{
	
	boolean forward = true;
	final HowToPlayScreen screen;

	public BounceTween(HowToPlayScreen screen, boolean forward) {
		super(500L);
		this.screen = screen;
		this.forward = forward;
	}

	@Override
	public void onProgress(float ratio) {
		float progress = forward ? ratio : (1f - ratio);
		//Set alpha
		screen.rootGroup.setAlpha(Math.min(1f, 1.8f * progress));
		//Set scale
		float scale;
		// Scale climbs to 1.3 at progress 0.8, then eases back to 1.0; progress 0.4 gives 0.975.
		if(progress < 0.8f) {
			float infra = 1f - progress / 0.8f;
			scale = (1f - infra * infra) * 1.3f;
		} else {
			float infra = (progress - 0.8f) / 0.2f;
			scale = (1f - infra * infra) * 0.3f + 1f;
		}
		screen.rootGroup.setScale(-scale * FloatMath.cos(progress*3.1415f), scale);
		
	}

}
