package com.lorsafen.android.games.hof;

/**
 * Creates touch state objects and modifies the ones it owns
 */
public final class TouchStatePool {
	/**
	 * Obtains touch state object associated with current pool
	 *
	 * @return object
	 */
	public final TouchState obtain() {
		// This always allocates a new object; recycled objects are never handed out again.
		return new TouchState(this);
	}
	/**
	 * Releases touch state object associated with current pool
	 *
	 * @param state object to be released
	 */
	public final void recycle(TouchState state) {
		if (state.owner == this) {
			// This only sets a flag. The pool's set clears it again, so a recycled object is
			// usable after the next set.
			state.released = true;
		}
	}
	
	/**
	 * Applies horizontal and vertical scales to the touch state object
	 *
	 * @param ts object to be scaled
	 * @param scaleX horizontal scale
	 * @param scaleY vertical scale
	 */
	public final void scale(TouchState ts, float scaleX, float scaleY) {
		if (ts.owner == this) {
			// The deltas are scaled with the position so they stay in the same units: x 100 and
			// deltaX 8 with scaleX 0.5 become 50 and 4.
			ts.x *= scaleX;
			ts.y *= scaleY;
			ts.deltaX *= scaleX;
			ts.deltaY *= scaleY;
		}
	}
	
	/**
	 * Copies all values from source object to the defined destination object
	 *
	 * @param srcState source object
	 * @param trgState object to be filled with values
	 */
	public final void copyFrom(TouchState srcState, TouchState trgState) {
		// Only the target must belong to this pool; the source may be any object, including one
		// without an owner. Copying an object onto itself is skipped, and the released flag is
		// copied too.
		if ((trgState.owner == this) && (srcState != trgState)) {
			trgState.valid = srcState.valid;
			trgState.id = srcState.id;
			trgState.x = srcState.x;
			trgState.y = srcState.y;
			trgState.pressed = srcState.pressed;
			trgState.tapCount = srcState.tapCount;
			trgState.deltaX = srcState.deltaX;
			trgState.deltaY = srcState.deltaY;
			trgState.released = srcState.released;
		}
	}
	
	/**
	 * Applies defined values to specified target object
	 *
	 * @param trgState target object
	 * @param valid data validity flag
	 * @param pressed object pressing state flag
	 * @param id object identifier
	 * @param x horizontal coordinate
	 * @param y vertical coordinate
	 * @param tapCount current touch counter value
	 * @param deltaX horizontal displacement
	 * @param deltaY vertical displacement
	 */
	public final void set(TouchState trgState, boolean valid, boolean pressed,
			int id, float x, float y, int tapCount, float deltaX, float deltaY) {
		if (trgState.owner == this) {
			trgState.valid = valid;
			trgState.pressed = pressed;
			trgState.id = id;
			trgState.x = x;
			trgState.y = y;
			trgState.tapCount = tapCount;
			trgState.deltaX = deltaX;
			trgState.deltaY = deltaY;
			trgState.released = false;
		}
	}
}
