/*
 * Steps an ImageSprite through frames baseFrame to baseFrame + frameRange as the task runs.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.ImageSprite;

public final class FrameTween extends NotifyingTask {
	ImageSprite target;
	int baseFrame, frameRange;

	public FrameTween(ImageSprite target) {
		super(2100L);
		this.target = target;
		baseFrame = 0;
		frameRange = 2;
	}

	public final void onProgress(float progress) {
		// With the defaults, 2100 ms spread over 3 frames gives 700 ms each; progress 1.0 yields
		// 3, clamped to 2.
		int frame = baseFrame + (int) ((frameRange + 1) * progress);
		frame = frame > baseFrame + frameRange ? baseFrame + frameRange : frame;
		target.setFrame(frame);
	}
}
