/*
 * Kinds of GameMessage; handleMessage switches on each, and eActivityDestroyed ends the game loop.
 */
package com.lorsafen.android.games.hof;

enum MessageType {
	eSurfaceCreated,
	eSurfaceChanged,
	eSurfaceDestroyed,
	eActivityResumed,
	eActivityPaused,
	eActivityStopped,
	eActivityDestroyed,
	eTouchEvent,
}
