package com.lorsafen.android.games.animation;

import java.util.LinkedList;

/**
 * Use the Animator class to enable basic animation behavior in your
 * application's state classes.
 * 
 */
public class Animator {
	/**
	 * AnimatorStack sets skipFrame before onStart, so the first update after it adds no time.
	 */
	boolean destroyed = false, skipFrame = false;

	/**
	 * The runner copies time while it still holds its default 0, before time's own initializer
	 * runs.
	 */
	protected TaskRunner tasks = new TaskRunner(this);
	long time = 0;
	LinkedList sequences = null;
	UpdateScheduler updater = new UpdateScheduler();

	/**
	 * Override this method to be notified when this animator is started by the
	 * animator stack.
	 */
	public void onStart() {
	}

	/**
	 * Override this method to handle the passage of time for this state, eg
	 * updating tasks, etc. This method is called after the tasks, sequences
	 * and the UpdateScheduler have received their update.
	 * 
	 * @param delta
	 *            The time elapsed, in milliseconds, since the last update call.
	 */
	protected void onUpdate(long delta) {
	}

	/**
	 * Indicate that the specified Sequence should be advanced automatically,
	 * each time the update method is called.
	 * 
	 * @param s
	 *            The Sequence object to advance.
	 */
	public final void addSequence(Sequence s) {
		// Created on first use; update skips sequences while this is null.
		if (sequences == null) {
			sequences = new LinkedList();
		}

		sequences.add(s);
	}

	/**
	 * Set up a new task that will begin immediately upon adding it to the task
	 * list.
	 * 
	 * @param task
	 *            The task to start.
	 */
	public final void addTask(Task task) {
		// startTime is this animator's time, so the task may start during this call.
		task.state = Task.PENDING;
		task.startTime = time;
		tasks.addTask(task);
	}

	/**
	 * Set up a new task that will begin after the specified interval has passed
	 * from the time that this object is added to the task list.
	 * 
	 * @param task
	 *            The task to start.
	 * @param delay
	 *            The interval (in milliseconds) before task should be started.
	 */
	public final void addTaskDelayed(Task task, long delay) {
		task.state = Task.PENDING;
		// The delay is relative to animator time: time 500 with delay 200 starts at 700.
		task.startTime = time + delay;
		tasks.addTask(task);
	}

	/**
	 * Override this method to release any resources which were held specifically
	 * by this state. This method will be called when your destroyed game state
	 * is removed from the animator stack.
	 */
	public void onDestroy() {
	}

	/**
	 * Override this method to handle your state becoming active (ie running in
	 * front) again after the animator above it on the stack was removed.
	 */
	public void onResume() {
	}

	/**
	 * Indicate that the specified amount of time has passed. This method
	 * advances the tasks, sequences and updatables which have been added to
	 * it, then calls onUpdate.
	 * 
	 * @param delta
	 *            The time that has passed since the last call to update.
	 */
	public final void update(long delta) {
		// A destroyed animator gets no more time but stays on the stack until popDestroyed.
		if (destroyed) {
			return;
		}

		// The whole frame is dropped; this delta never reaches time, tasks or onUpdate.
		if (skipFrame) {
			skipFrame = false;
			return;
		}

		time += delta;
		// Tasks take absolute time, while sequences and updatables take the delta.
		tasks.advanceTo(time);

		if (sequences != null) {
			for (Sequence s : (LinkedList<Sequence>) sequences) {
				s.advance(delta);
			}
		}

		updater.tick(delta);
		onUpdate(delta);
	}

	/**
	 * @return The UpdateScheduler for this Animator.
	 */
	public final UpdateScheduler getUpdater() {
		return updater;
	}

	/**
	 * @return The number of milliseconds that this Animator has persisted in
	 *         the animator stack.
	 */
	public final long getTime() {
		return time;
	}

	/**
	 * Call this method to destroy the animator. The animator is removed from
	 * the stack when the stack next pops destroyed animators.
	 */
	public final void destroy() {
		destroyed = true;
	}
}
