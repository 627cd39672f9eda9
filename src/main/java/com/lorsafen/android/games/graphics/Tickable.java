/*
 * A single callback for objects that advance their state once per tick.
 */
package com.lorsafen.android.games.graphics;

public interface Tickable
{
	void tick();
}
