package com.lorsafen.android.games.animation;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class maintains a list of Updatable objects which need to be notified of
 * the passage of time.
 * 
 */
public final class UpdateScheduler {
	private LinkedList active = new LinkedList(), pending = new LinkedList();
	private boolean updating = false;

	/**
	 * Calls update() on all active Updatables, removes Updatables which have
	 * finished and adds those which were added to the scheduler during the call
	 * to update().
	 * 
	 * @param delta
	 *            Interval passed since previous call to tick().
	 */
	public final void tick(long delta) {
		// Changing active while iterating would throw ConcurrentModificationException; this flag
		// makes add queue to pending and makes remove leave the list alone.
		updating = true;
		for (Updatable u : (LinkedList<Updatable>) active) {
			if (!u.finished) {
				u.update(delta);
			}
		}
		
		// The second pass drops finished entries, including those marked by remove() during the
		// update calls.
		Iterator i = active.iterator();
		while (i.hasNext()) {
			Updatable u = (Updatable) i.next();
			if (u.finished) {
				u.scheduled = false;
				i.remove();
			}
		}

		// This is cleared before merging, so adds after tick go straight to active.
		updating = false;
		active.addAll(pending);
		pending.clear();
	}

	/**
	 * Adds a new instance of the Updatable class to the list of Updatables
	 * currently being maintained. All Updatables added to the scheduler will
	 * receive updates via update() calls from tick() until they are removed
	 * with the remove() call.
	 * 
	 * @param u
	 *            The Updatable to add.
	 */
	public final void add(Updatable u) {
		// Clearing finished before the scheduled check revives an Updatable removed during tick,
		// without adding it to the list twice.
		u.finished = false;

		if (u.scheduled)
			return;
			
		u.scheduled = true;
		if (updating) {
			pending.add(u);
		} else {
			active.add(u);
		}
	}

	/**
	 * Marks the Updatable as finished. The Updatable will not be removed
	 * immediately if the scheduler is updating. It is safe to call this method
	 * on an Updatable which was never added to the scheduler.
	 * 
	 * @param u
	 *            The Updatable to remove.
	 */
	public final void remove(Updatable u) {
		u.finished = true;
		// During tick the entry stays listed and scheduled; tick's second pass drops it.
		if (!updating) {
			u.scheduled = false;
			active.remove(u);
		}
	}
}
