/*
 * Advances a list of Tasks to the absolute time given by Animator.update, then drops finished
 * tasks unless keepAlive was called. Tasks added during that pass wait in pendingTasks and join
 * afterwards, so the list is never changed inside the loop.
 */
package com.lorsafen.android.games.animation;

import java.util.Iterator;
import java.util.LinkedList;

public final class TaskRunner {
	private LinkedList activeTasks = new LinkedList();
	private LinkedList pendingTasks = new LinkedList();
	private boolean updating = false;
	long currentTime;

	/**
	 * Called from Animator's field initializer, where time still holds its default 0.
	 */
	public TaskRunner(Animator a) {
		// Start at the animator's current time
		currentTime = a.time;
	}

	public final void advanceTo(long time) {
		currentTime = time;

		if (activeTasks.isEmpty())
			return;

		// While set, addTask queues into pendingTasks rather than activeTasks.
		updating = true;
		for (Task t : (LinkedList<Task>) activeTasks) {
			t.advance(time);
		}
		
		Iterator i = activeTasks.iterator();
		while (i.hasNext()) {
			Task t = (Task) i.next();
			if (t.autoRemove && t.state == Task.FINISHED) {
				i.remove();
			}
		}

		updating = false;
		activeTasks.addAll(pendingTasks);
		pendingTasks.clear();
	}

	public final void start(Task t) {
		t.state = Task.PENDING;
		t.startTime = currentTime;
		addTask(t);
	}

	final void addTask(Task t) {
		t.owner = this;
		if (updating) {
			pendingTasks.add(t);
		} else {
			activeTasks.add(t);
		}
		// Advancing at once lets a task that is due now start and show its first progress in the
		// same call.
		t.advance(currentTime);
	}
}
