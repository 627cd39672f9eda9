package com.lorsafen.android.games.animation;

/**
 * Classes extending Updatable are meant for use with the UpdateScheduler class
 */
public abstract class Updatable {
	/**
	 * A new Updatable counts as finished and unscheduled until UpdateScheduler.add clears
	 * finished.
	 */
	boolean finished = true;
	boolean scheduled = false;

	/**
	 * Called by the UpdateScheduler to signal that the specified amount of time
	 * has passed.
	 * 
	 * @param delta
	 *            Interval since the last update.
	 */
	public abstract void update(long delta);
}
