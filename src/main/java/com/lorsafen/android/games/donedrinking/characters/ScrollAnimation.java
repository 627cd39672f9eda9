package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;

/**
 * Moves owner.scrollPosition from its value at creation to targetIndex.
 */
final class ScrollAnimation extends Task
{
	final CoverFlow owner6;
	int targetIndex;
	float startPosition;
	float distance;
	boolean easeOut;
	
	public ScrollAnimation(CoverFlow owner, int newTarget) {
		this(owner, newTarget, false);
	}
	
	public ScrollAnimation(CoverFlow owner, int newTarget, boolean easeOut_) {
		// 125 ms per page, doubled with ease-out: 3 pages take 375 ms, or 750 ms eased.
		super((int)(Math.abs(newTarget - owner.scrollPosition) * 0.125f * 1000 * (easeOut_ ? 2 : 1)));
		
		this.owner6 = owner;
		this.targetIndex = newTarget;
		this.startPosition = owner.scrollPosition;
		this.distance = newTarget - owner.scrollPosition;
		this.easeOut = easeOut_;
	}
	
	@Override
	public final void onFinish()
	{
		owner6.scrollAnimation = null;
		
		// Re-base the drag on the page reached so a held finger continues from there.
		owner6.grabStartX = owner6.lastTouchX;
		owner6.dragStartIndex = Math.round(owner6.scrollPosition);
		
		if(owner6.selectionListener != null)
			owner6.selectionListener.onOptionSelected(targetIndex);
	}

	@Override
	public final void onProgress(float progress)
	{
		if(easeOut) {
			// quadratic ease-out
			progress = 1-progress;
			// Halfway through, 75% of the distance is covered.
			progress = 1 - progress*progress;
			owner6.scrollPosition = startPosition + distance * progress;
		} else {
			owner6.scrollPosition = startPosition + distance * progress;
		}
	}

}
