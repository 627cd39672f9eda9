/*
 * Controls screen brightness and a screen wake lock through the SoundControl interface. setVolume
 * sets brightness, setEnabled acquires or releases the wake lock, and stop restores brightness.
 * Window changes are posted to the activity handler as BrightnessUpdater or BrightnessRestorer
 * tasks, which read the shared brightness field. perform, run as a closable, releases the lock if
 * held.
 */
package com.lorsafen.android.games.hof;

import android.content.Context;
import android.os.PowerManager;

import com.lorsafen.android.games.sound.SoundControl;

final class ScreenController implements SoundControl, Action {
	
	final GameActivity game;
	float brightness;
	private final Runnable brightnessTask, restoreTask;
	private PowerManager.WakeLock wakeLock;
	
	public ScreenController(GameActivity game) {
		this.game = game;
		brightness = -1.0f;
		this.brightnessTask = new BrightnessUpdater(this);
		this.restoreTask = new BrightnessRestorer(this);

		PowerManager power = (PowerManager) game.getSystemService(Context.POWER_SERVICE);
		wakeLock = power.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "JVL_GAME_THREAD_LOCK" );
	}
	
	public final void perform() { // implements Action
		if ( wakeLock.isHeld() ) {
			wakeLock.release();
		}
		wakeLock = null;
	}
	
	public final void setVolume(float normalizedBrightness) {
		if ( 0.0f > normalizedBrightness || 1.0f < normalizedBrightness ) {
			throw new IllegalArgumentException("Brightness value is out of range");
		}
		if ( 0.0f > normalizedBrightness || 1.0f < normalizedBrightness ) {
			throw new IllegalArgumentException( "Normalized brightness is out of [0.0f ... 1.0f] range" );
		}
		// Maps 0..1 onto 0.01..1.0, e.g. 0.5 gives 0.505.
		brightness = 0.01f + 0.99f * normalizedBrightness; 
		game.handler.post(brightnessTask);
	}
	
	public final void setEnabled(boolean enabled) {
		// Throws when the requested state matches the current one, that is, when enabling while
		// held or disabling while not held.
		if ( !wakeLock.isHeld() ^ enabled ) {
			throw new IllegalStateException("Screen dim feature already enabled/disabled");
		}
		if ( enabled ) {
			wakeLock.acquire();
		} else {
			wakeLock.release();
		}
	}
	
	public final void stop() {
		game.handler.post(restoreTask);
	}
}
