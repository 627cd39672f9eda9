package com.lorsafen.android.games.donedrinking.character;

/**
 * Enumeration of the states used to keep track of the scene's state.
 */
enum ScenePhase {
	/**
	 * In STATE_NONE, update() does nothing until a start method changes the phase.
	 */
	STATE_NONE, STATE_DRINK, STATE_WALK, STATE_FALL, STATE_REVERSE
}
