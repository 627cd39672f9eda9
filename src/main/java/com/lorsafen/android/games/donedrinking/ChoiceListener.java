/*
 * Callback a scene calls with the player's pick; each subclass decides how to act on that option
 * number.
 */
package com.lorsafen.android.games.donedrinking;

public abstract class ChoiceListener {

	/**
	 * Receives the option picked in DrinkingScene: 1 for left, 2 for right.
	 */
	public abstract void onResult(int option);

	public ChoiceListener() {
		super();
	}

}// class
