package com.lorsafen.android.games.hof;

/**
 * State of a touch pointer: position, displacement, tap count and press state.
 * Objects obtained from a {@link TouchStatePool} are modified through that pool.
 */
public final class TouchState {
	/**
	 * Inner object pool owner. Non <code>null</code> immutable value shows 
	 * that owner object is received through acquire request
	 */
	final TouchStatePool owner;
	
	/**
	 * <code>true</code> if data part related to this object is valid 
	 */
	boolean valid;
	
	/**
	 * indication of pointer pressed
	 */
	boolean pressed;
	
	int id;
	// current coordinates
	float x, y;
	int tapCount;
	// displacement from previous position
	float deltaX;
	float deltaY;
	boolean released;
	/**
	 * Constructor of an object not owned by any pool
	 */
	TouchState() {
		// Without an owner, every pool ignores this object in set, scale, copyFrom and recycle, so
		// its fields keep their defaults.
		this.owner = null;
	}
	/**
	 * Constructor applied in pool contexts
	 */
	TouchState(TouchStatePool owner) {
		this(owner, (byte) 0);
	}
	/**
	 * Constructor applied in pool contexts
	 */
	private TouchState(TouchStatePool owner, byte dummy) {
		this.owner = owner;
	}
	/**
	 * @return <code>true</code> if touch event has been captured and data are valid
	 */
	public final boolean isValid() {
		return this.valid;
	}
	/**
	 * @return pointer id (useful for multitouch screens)
	 */
	public final int getId() {
		return id;
	}
	/**
	 * @return touch event position horizontal coordinate
	 */
	public final float getX() {
		return x;
	}
	/**
	 * @return touch event position vertical coordinate
	 */
	public final float getY() {
		return y;
	}
	/**
	 * @return <code>true</code> if pointer is pressed and the object was not released
	 */
	public final boolean isClicked() {
		// A released object never reads as clicked, even if pressed is still set.
		return (!released & pressed);
	}
	/**
	 * @return number of taps (<code>-1</code> if released)
	 */
	public final int getTapCount() {
		// After recycle, the tap count and the deltas read as -1 and NaN, while position, id and
		// validity keep their last values.
		return released ? -1 : tapCount;
	}
	/**
	 * @return horizontal distance to previous place (<code>Float.NaN</code> if released)
	 */
	public final float getDeltaX() {
		return released ? Float.NaN : deltaX;
	}
	/**
	 * @return vertical distance to previous place (<code>Float.NaN</code> if released)
	 */
	public final float getDeltaY() {
		return released ? Float.NaN : deltaY;
	}
}
