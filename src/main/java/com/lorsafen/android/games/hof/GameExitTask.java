/*
 * Posted to the UI thread by GameThread.abort; it logs an error and finishes the game activity.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

final class GameExitTask implements Runnable {

	final GameThread thread;
	
	GameExitTask(GameThread thread) {
		this.thread = thread;
	}
	
	public final void run() {
		Log.e("JVL Game Activity", "Exit due to the unexpected exception in the game thread");
		thread.activity.finish();
	}

}
