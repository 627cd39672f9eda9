/*
 * Set as the background quad's listener, it cancels any running bounce-in, schedules a reversed
 * bounce that destroys the screen when done, and plays the disappear sound.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.graphics.Tickable;

final class TutorialDismissAction implements Tickable{

	final HowToPlayScreen screen;

	TutorialDismissAction(HowToPlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void tick() {
		//Cancel bounce tween
		long pendingDelay = 0L;
		if(screen.bounceTween != null) {
			screen.appearSound.stop();
			pendingDelay = screen.getTime() - screen.bounceTween.getStartTime() - 500L;
			screen.bounceTween.cancel();
		}
		//Bounce out
		NotifyingTask bounceOut = new BounceTween(screen, false);
		bounceOut.setListener(new StartGameEventHandler(screen));
		screen.addTaskDelayed(bounceOut, pendingDelay);
		//Start sound
		screen.disappearSound.start();
		//Clear onclick listener
		screen.backgroundSprite.setListener(null);
	}

}
