/*
 * Handles the proceed button: it blocks input with an overlay, then pushes a PickPictureScene onto
 * the screen manager; the owner's onResume removes that overlay.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.graphics.Tickable;

final class ProceedAction implements Tickable {
	final FaceModifyScreen owner;
	ProceedAction(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void tick() {
		owner.loadingOverlay = new InputBlocker(12500);
		owner.scene.add(owner.loadingOverlay, 3003016);
		owner.clickSound.start();

		owner.screenManager.push(new PickPictureScene(owner.scene, owner.fonts, owner.textures));
	}
}
