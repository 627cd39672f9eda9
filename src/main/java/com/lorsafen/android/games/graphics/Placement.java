/*
 * Holds integer position, per-axis scale, flags and a visibility switch.
 */
package com.lorsafen.android.games.graphics;

final class Placement{
	int left;
	int top;
	float scaleX;
	float scaleY;
	int flags;
	boolean visible;		
}
