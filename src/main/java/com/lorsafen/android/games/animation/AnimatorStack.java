package com.lorsafen.android.games.animation;

import java.util.LinkedList;

/**
 * This class is responsible for registering Animator objects in a stack.
 * Additionally, it is responsible for notifying the Animators of resuming,
 * creation, and destruction.
 * 
 */
public final class AnimatorStack {
	/**
	 * running is the stack, with the top last; pending holds pushes until startPending; starting
	 * is a scratch list.
	 */
	LinkedList running = new LinkedList(), pending = new LinkedList(),
			starting = new LinkedList();

	/**
	 * Call this method to obtain a reference to the Animator which is currently accepting input,
	 * and receiving updates.
	 * 
	 * @return The active Animator object, or null if there are currently no States on
	 *         the stack (ie there is nothing to display).
	 */
	public final Animator peek() {
		return running.isEmpty() ? null : (Animator) running.getLast();
	}

	/**
	 * Call this method to register a new Animator with the stack. push calls will take
	 * effect when the stack's startPending method is called.
	 * 
	 * @param animator
	 *            The Animator to register.
	 */
	public final void push(Animator animator) {
		// Clearing destroyed lets an animator destroyed earlier be pushed again.
		animator.destroyed = false;
		pending.addLast(animator);
	}

	/**
	 * @return Whether there are no running Animators on the stack.
	 */
	public final boolean isEmpty() {
		return running.isEmpty();
	}

	/**
	 * Removes destroyed Animators from the top of the stack, notifying them and
	 * resuming the Animator which becomes the top.
	 */
	public final void popDestroyed() {
		// Several destroyed animators on top go in one call; each newly exposed one gets onResume,
		// even if it is destroyed too and pops next.
		while (!running.isEmpty() && ((Animator) running.getLast()).destroyed) {
			((Animator) running.getLast()).onDestroy();
			running.removeLast();
			Animator active = peek();
			if (active != null) {
				active.onResume();
			}
		}
	}

	/**
	 * Starts all pushed Animators, including those pushed from within onStart.
	 */
	public final void startPending() {
		peek();

		// Loops because onStart may push more animators; they join running after their pusher and
		// start in the next pass.
		while (!pending.isEmpty()) {
			running.addAll(pending);
			// Iterating a copy lets onStart push into pending without disturbing this loop.
			starting.addAll(pending);
			pending.clear();

			for (Animator animator : (LinkedList<Animator>) starting) {
				// Ensure that no time passes between onStart() and the first update() call
				animator.skipFrame = true;
				animator.onStart();
			}

			starting.clear();
		}
	}
}
