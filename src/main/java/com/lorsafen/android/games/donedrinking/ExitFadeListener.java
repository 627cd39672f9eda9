/*
 * Task listener that holds only a GameScreen reference and destroys that screen when the watched
 * task reports its finishing event.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ExitFadeListener extends TaskListener {
	final GameScreen game;
	
	ExitFadeListener( GameScreen gs ) {
		game = gs;
	}

	@Override
	public final void onEvent(int type, Task task) {
		// Only event type 2 ends the screen, so the loop reads its nextAction; other types are ignored.
		if (2 == type) {
			game.destroy();
		}
	}
}
