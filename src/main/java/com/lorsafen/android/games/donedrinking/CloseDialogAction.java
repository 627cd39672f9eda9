/*
 * On tick, closes the sync dialog: plays a click, cancels the hofService sync, removes the sync
 * scene from the stage and finishes the rotate transition before reselecting a high-score tab.
 */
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
		screen.hofService.cancelSync();
		screen.stage.remove(screen.syncScene);
		transition.finish();
		// Only selectedRow 0 goes to the local tab. Any other value selects the personal tab.
		if (screen.selectedRow == 0) {
			screen.localTab.setSelection(0, true);
		} else {
			screen.personalTab.setSelection(0, false);
		}
	}
}
