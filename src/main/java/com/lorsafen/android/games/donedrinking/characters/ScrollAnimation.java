/*
 * Moves the owner's scrollPosition from where it started to targetIndex, either linearly or with
 * an ease-out, and on finishing hands control back to dragging.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;

final class ScrollAnimation extends Task
{
	final CoverFlow owner;
	int targetIndex;
	float startPosition;
	float distance;
	boolean easeOut;
	
	public ScrollAnimation(CoverFlow owner, int newTarget) {
		this(owner, newTarget, false);
	}
	
	public ScrollAnimation(CoverFlow owner, int newTarget, boolean easeOut_) {
		// The Task length is distance times 125, doubled for ease-out. E.g. 2 pages gives 250, or
		// 500 with ease-out.
		super((int)(Math.abs(newTarget - owner.scrollPosition) * 0.125f * 1000 * (easeOut_ ? 2 : 1)));
		
		this.owner = owner;
		this.targetIndex = newTarget;
		this.startPosition = owner.scrollPosition;
		this.distance = newTarget - owner.scrollPosition;
		this.easeOut = easeOut_;
	}
	
	@Override
	public final void onFinish()
	{
		owner.scrollAnimation = null;
		
		// It rebases the drag so further movement is measured from the last touch and the page
		// reached.
		owner.grabStartX = owner.lastTouchX;
		owner.dragStartIndex = Math.round(owner.scrollPosition);
		
		if(owner.selectionListener != null)
			owner.selectionListener.onOptionSelected(targetIndex);
	}

	@Override
	public final void onProgress(float progress)
	{
		if(easeOut) {
			// quadratic ease-out
			progress = 1-progress;
			// 1-(1-p)² starts fast and slows down; p 0.5 maps to 0.75.
			progress = 1 - progress*progress;
			owner.scrollPosition = startPosition + distance * progress;
		} else {
			owner.scrollPosition = startPosition + distance * progress;
		}
	}

}
