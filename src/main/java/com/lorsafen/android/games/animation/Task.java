/*
 * Runs timed work against absolute times from a TaskRunner: advance turns the time since startTime
 * into progress within a cycle and calls onStart, onProgress and onFinish, which subclasses
 * override. State goes NOT_RUNNING, then PENDING when scheduled, RUNNING on the first advance at
 * or after startTime, and FINISHED after repeatCount cycles. schedule and restart need owner,
 * which TaskRunner.addTask sets.
 */
package com.lorsafen.android.games.animation;

public class Task {
	public static final int NOT_RUNNING = 0, PENDING = 1, RUNNING = 2,
			FINISHED = 3;

	int repeatCount = 1;
	int state = NOT_RUNNING;
	boolean autoRemove = true;
	long startTime;
	long duration;
	TaskRunner owner = null;
	boolean reversed;

	public Task(long taskDuration) {
		duration = taskDuration;
	}

	/**
	 * time is an absolute time, not an interval; the return value is the time past the end when
	 * the task finishes, otherwise 0.
	 */
	public final long advance(long time) {
		if (state == NOT_RUNNING)
			return 0;

		if (state == FINISHED)
			return 0;

		if (time < startTime)
			return 0;

		if (state == PENDING) {
			state = RUNNING;
			onStart();
		}

		long effectiveDuration = duration;

		// A zero duration finishes on the first advance with progress 1, and the division below is
		// never reached.
		if (effectiveDuration == 0) {
			onProgress(1f);
			state = FINISHED;
			onFinish();
			return time - startTime;
		}

		// startTime 1000, duration 200 and time 1450 give 2 whole cycles and 50 ms into the third,
		// progress 0.25.
		int elapsedCycles = (int) ((time - startTime) / effectiveDuration);

		// repeatCount 0 or below never finishes. With repeatCount 3, time 1650 finishes and
		// returns 1650 - 1000 - 600 = 50.
		if (elapsedCycles >= repeatCount && repeatCount > 0) {
			// Check the final state following playback
			if (reversed && (repeatCount & 1) == 0) {
				onProgress(0f);
			} else {
				onProgress(1f);
			}
			state = FINISHED;
			onFinish();
			return time - startTime - effectiveDuration * repeatCount;
		} else {
			long deltaInCycle = time - startTime - elapsedCycles
					* effectiveDuration;
			float progress = (float) deltaInCycle / effectiveDuration;
			// Odd-numbered cycles play backward, so an even repeatCount ends at 0.
			if (reversed && (elapsedCycles & 1) == 1)
				progress = 1f - progress;
			onProgress(progress);
			return 0;
		}
	}

	public void onFinish() {
	}

	public void onProgress(float progress) {
	}

	public final void setRepeatCount(int count) {
		this.repeatCount = count;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setReversed() {
		reversed = true;
	}

	public final void keepAlive() {
		autoRemove = false;
	}

	public final void schedule() {
		// Leaves a running task alone and only sets state; a task the runner already dropped after
		// finishing is not advanced again unless keepAlive was called.
		final long now = owner.currentTime;
		if (state != RUNNING) {
			state = PENDING;
			startTime = now;
		}
	}

	// Restart the task, finishing it first if it is running
	public final void restart() {
		final long now = owner.currentTime;
		if (state == RUNNING) {
			onProgress(1f);
			state = FINISHED;
			onFinish();
		}
		startTime = now;
		state = PENDING;
	}

	/**
	 * finish reports the end without a final onProgress; cancel ends with neither.
	 */
	public final void finish() {
		state = FINISHED;
		onFinish();
	}

	public final void cancel() {
		state = FINISHED;
	}

	public void onStart() {
	}
}
