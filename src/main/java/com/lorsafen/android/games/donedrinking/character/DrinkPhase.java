/*
 * Lists six character phases: idle, drinking, walking, falling and two reverse phases.
 */
package com.lorsafen.android.games.donedrinking.character;

enum DrinkPhase {
	STATE_NONE, STATE_DRINK, STATE_WALK, STATE_FALL, 
	STATE_REVERSE, STATE_REVERSE2 
}
