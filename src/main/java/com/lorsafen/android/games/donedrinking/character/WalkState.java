/*
 * States of the DrinkWalker state machine, with reverse split into three stages.
 */
package com.lorsafen.android.games.donedrinking.character;

enum WalkState {
	STATE_NONE, STATE_DRINK, STATE_START_WALK, STATE_WALK, STATE_FALL, STATE_REVERSE, STATE_REVERSE2, STATE_REVERSE3
}
