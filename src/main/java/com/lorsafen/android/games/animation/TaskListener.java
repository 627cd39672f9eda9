/*
 * Receives task events as codes; NotifyingTask sends 1 on start and 2 on finish.
 */
package com.lorsafen.android.games.animation;

public abstract class TaskListener {
	public abstract void onEvent(int state, Task task);
}
