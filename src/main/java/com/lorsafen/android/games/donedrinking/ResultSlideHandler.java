/*
 * When the task it is attached to ends, destroys the scene and then passes the scene's choice to
 * its listener, if one is set.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class ResultSlideHandler extends EndListener {
	final DrinkingScene scene;
	ResultSlideHandler(DrinkingScene o) {
		super();
		scene = o;
	}

	@Override
	public final void onEnd(final Task m) {
		// hide elements
		scene.destroy();
		
		if (null != scene.listener) {
			scene.listener.onResult(scene.choice);			
		}
	}
}// class
