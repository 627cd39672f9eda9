/*
 * Handles the discard button: it blocks input with an overlay, reports failure with null heads to
 * the result listener, and queues a NotifyingTask of 200 whose TimeoutBackListener destroys the
 * owner when it ends.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.graphics.Tickable;

final class DiscardFaceAction implements Tickable {
	final FaceModifyScreen owner;
	DiscardFaceAction(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void tick() {
		owner.loadingOverlay = new InputBlocker(12500);
		owner.scene.add(owner.loadingOverlay, 3003016);
		owner.clickSound.start();

		owner.resultListener.saveCustomHeads(false, null, null, null, null);
		NotifyingTask t = new NotifyingTask(200);
		t.setListener(new TimeoutBackListener(owner));
		owner.addTask(t);
	}
}
