/*
 * Drops the screen's bounce-in reference when that task ends, so a later dismiss neither cancels
 * it nor delays the bounce-out.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class ClearPanelListener extends EndListener {
	final HowToPlayScreen screen;
	ClearPanelListener(HowToPlayScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onEnd(Task task) {
		screen.bounceTween = null;
	}
}
