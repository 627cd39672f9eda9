/*
 * Turns touches into horizontal scrolling of a BodyConfig carousel. A press starts a grab, each
 * move sets the scene's scrollOffset relative to where the grab began, and a release or cancel
 * hands off to a CarouselFlingAnimation added as a scene task. The dragging flag and start fields
 * carry state between touch calls, and draw renders nothing.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.view.MotionEvent;

import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.hof.TouchState;

import javax.microedition.khronos.opengles.GL10;

final class CarouselDragHandler extends VisualObject {

	final BodyConfig scene;

	CarouselDragHandler(final BodyConfig scene) {
		this.scene = scene;
	}

	@Override
	protected TouchResult handleTouch(final TouchState t) {
		if (!t.isValid())
			return TouchResult.eNotMine;
		final int id = t.getId();
		if (dragging) {
			if (MotionEvent.ACTION_CANCEL == id || MotionEvent.ACTION_UP == id) {
				dragging = false;
				// The fling is kept on the scene so the next press can cancel it.
				scene.flingAnimation = new CarouselFlingAnimation(scene, velocity);
				scene.addTask(scene.flingAnimation);
				return TouchResult.eGrabFinishedConsumed;
			} else if (MotionEvent.ACTION_MOVE == id) {
				// Scroll moves 0.005 per unit of x, so dragging 200 units right from a startScroll
				// of 1.0 gives 2.0.
				scene.scrollOffset = startScroll + 0.005f * (localX - startX);
				lastX = localX;
				return TouchResult.eConsumed;
			}
		} else {
			if (id == MotionEvent.ACTION_DOWN) {
				dragging = true;
				startX = localX;
				lastX = localX;
				anchorX = lastX;
				velocity = 0;
				startTime = scene.getTime();
				startScroll = scene.scrollOffset;
				// A fling that is still running would keep changing scrollOffset during the new
				// drag, so it is cancelled and dropped.
				if (scene.flingAnimation != null) {
					scene.flingAnimation.cancel();
					scene.flingAnimation = null;
				}
				scene.modifyButton.setCaptured(false);
				scene.nextButton.setCaptured(false);
				scene.hideDeleteHint();
				return TouchResult.eGrabBegin;
			}
		}
		return TouchResult.eNotMine;
	}

	boolean dragging = false;
	float startX;
	float lastX;
	long startTime;
	float velocity;
	float anchorX;
	float startScroll = 0;

	@Override
	public void draw(final GL10 gl) {
	}

}
