/*
 * Listener an actor fires when a drink, walk, fall or reverse phase ends.
 */
package com.lorsafen.android.games.donedrinking.character;

public interface Callback {
	public void onDone();
}
