package com.lorsafen.android.games.donedrinking.characters;

/**
 * States of the customization screen flow.
 */
enum CustomizeState {
	/**
	 * justStarted is left on the first update and never entered again.
	 */
	justStarted, chooseCharacter, chooseBackground
}
