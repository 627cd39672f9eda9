/*
 * Listens to the bounce-out task and destroys the how-to-play screen once it reports event type 2.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.TaskListener;

final class StartGameEventHandler extends TaskListener {
	final HowToPlayScreen screen;
	
	StartGameEventHandler(HowToPlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(int eventType,
			com.lorsafen.android.games.animation.Task task) {
		if(2 == eventType) {
			screen.destroy();
		}
	}
}
