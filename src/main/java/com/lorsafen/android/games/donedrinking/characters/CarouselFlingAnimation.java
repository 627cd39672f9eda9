/*
 * Task that plays a fling on BodyConfig's carousel. The constructor takes the release velocity and
 * derives a duration, a deceleration and the correction that makes the ride end on a whole offset.
 * Each onProgress writes the scene's scrollOffset. onFinish clears the scene's flingAnimation,
 * derives the selected index from the final offset, and refreshes the buttons, the preview and the
 * delete hint for that item.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;

/**
 * Coasts the carousel with constant deceleration to a stop, then lands on the nearest whole
 * offset.
 */
final class CarouselFlingAnimation extends Task {
	@Override
	public void onFinish() {
		scene.flingAnimation = null;
		// Offset is negated, truncated and wrapped into 0..length-1; with 5 slots, offset 1.0
		// gives (-1 % 5 + 5) % 5 = 4.
		scene.selectedIndex = ((int) -scene.scrollOffset % scene.bodyGroups.length + scene.bodyGroups.length)
				% scene.bodyGroups.length;
		scene.modifyButton.setEnabled(scene.items[scene.selectedIndex].visible);
		scene.nextButton.setEnabled(!scene.items[scene.selectedIndex].selectable);
		scene.previewSprite.setVisible(!scene.items[scene.selectedIndex].selectable);
		scene.previewLabel.setVisible(!scene.items[scene.selectedIndex].selectable);
		if (!scene.items[scene.selectedIndex].selectable)
			scene.previewLabel.setText(scene.items[scene.selectedIndex].name);
		scene.showDeleteHint();
		// Touch capture on both buttons is restored only at this point, after the selected item
		// and its button states are settled.
		scene.modifyButton.setCaptured(true);
		scene.nextButton.setCaptured(true);
	}

	@Override
	public void onProgress(final float p) {
		// p runs from 0 to 1 over the task, so t is the elapsed time in seconds, from 0 to T.
		final float t = durationSeconds * p;
		// s = v*t - a*t*t/2; with a = v/T the motion comes to rest exactly at t = T.
		final float s = startVelocity * t - t * (deceleration * t) / 2;
		// settleOffset is added linearly with progress, so at p = 1 the offset is exactly the
		// rounded end value.
		scene.scrollOffset = startPosition
				+ s * 0.005f + settleOffset * p;
	}

	/**
	 * scrollOffset at construction; every frame computes from this fixed start, so earlier frames
	 * never accumulate.
	 */
	float startPosition;
	float durationSeconds;
	float deceleration;
	float startVelocity;
	/**
	 * Whole offset minus the raw end offset, so it always lies within -0.5 to 0.5.
	 */
	float settleOffset;

	final BodyConfig scene;

	public CarouselFlingAnimation(final BodyConfig scene, final float initialVelocity) {
		// Duration T is |velocity / scaleCurve(velocity)| seconds, at least 0.2, passed to the task
		// in milliseconds; durationSeconds below repeats the same formula.
		super((long) (Math.max(Math.abs(initialVelocity
				/ BodyConfig.scaleCurve(initialVelocity)), 0.2f) * 1000));
		this.scene = scene;
		this.startVelocity = initialVelocity;
		durationSeconds = Math.max(Math.abs(initialVelocity
				/ BodyConfig.scaleCurve(initialVelocity)), 0.2f);
		startPosition = scene.scrollOffset;
		// Speed v - a*t reaches zero at t = T, so the total distance is v*T/2.
		deceleration = initialVelocity / durationSeconds;
		// With T = 1 s and v = 400, the distance is 400 - 400/2 = 200, and times 0.005 that moves
		// the offset by 1.0.
		final float endOffset = startPosition
				+ (startVelocity * durationSeconds - deceleration
						* durationSeconds * durationSeconds / 2)
				* 0.005f;
		// An end offset of 2.3 gives a settle of -0.3, and 2.6 gives 0.4.
		settleOffset = Math.round(endOffset) - endOffset;
	}
}
