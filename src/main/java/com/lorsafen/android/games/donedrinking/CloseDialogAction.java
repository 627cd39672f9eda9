package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.RotateTween;
import com.lorsafen.android.games.graphics.Tickable;

final class CloseDialogAction implements Tickable {
	final RotateTween transition;
	final GameScreen screen;

	CloseDialogAction(GameScreen screen, RotateTween transition) {
		this.screen = screen;
		this.transition = transition;
	}

	@Override
	public void tick() {
		screen.clickSound.start();
		// Resources are released before the sync scene leaves the stage.
		screen.resources.release();
		screen.stage.remove(screen.syncScene);
		transition.finish();
		// Only pendingIndex 0 goes to the local tab. Any other value selects the personal tab.
		if (screen.pendingIndex == 0) {
			screen.localTab.select(0, true);
		} else {
			screen.personalTab.select(0, false);
		}
	}
}
