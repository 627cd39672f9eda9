/*
 * Android activity hosting a game: onCreate builds the GameThread and a GameSurfaceView, registers
 * the thread for the surface holder's callbacks and starts it. After that, every lifecycle step
 * goes to the thread. Activity results go through a static GameThread method that is passed the
 * thread along with the request.
 */
package com.lorsafen.android.games.hof;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base activity of a game: shows a {@link GameSurfaceView}, runs the {@link GameThread} and
 * forwards the surface and lifecycle events to it. A game supplies its configuration and its
 * {@link GameLoop}.
 */
public abstract class GameActivity extends Activity {
	
	/** Game thread of this activity */
	GameThread gameThread;
	/** Runs tasks of the game thread on the UI thread */
	final Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Fills the product id, game version and content set size. Called on the game thread on the
	 * first run only.
	 */
	protected abstract void configure(ResponseInfo info);
	
	/** Creates the game loop; called on the game thread. */
	protected abstract GameLoop createGameScreen();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameThread = new GameThread(this);
		final GameSurfaceView view = new GameSurfaceView(this, this);
		// Registered before setContentView, so the thread is already listening when the surface is
		// first created.
		view.getHolder().addCallback(gameThread);
		setContentView(view);
		gameThread.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gameThread.onActivityResumed();
	}
	
	@Override
	protected void onPause() {
		// The thread is notified before super.onPause, onStop and onDestroy but after
		// super.onResume, so it learns of a pause while the activity is still resumed.
		gameThread.onActivityPaused();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		gameThread.onActivityStopped();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		gameThread.onActivityDestroyed();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameThread.handleActivityResult(gameThread, requestCode, resultCode, data);
	}
}
