/*
 * Handles the camera button: it flags the owner as awaiting an image, clears a settings flag,
 * stores the current photo and transform through saveState, then asks the camera manager for a
 * camera source; the owner's onUpdate collects the result.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.media.MediaSourceType;
import com.lorsafen.android.games.graphics.Tickable;

final class CameraRequestAction implements Tickable {
	final FaceModifyScreen owner;
	CameraRequestAction(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void tick() {
		owner.awaitingImage = true;
		owner.clickSound.start();
		ServiceLocator.getSettings().putBoolean("requesting_image_from_char_modify", false);
		owner.saveState();
		ServiceLocator.getCameraManager().setSourceType(MediaSourceType.eCamera);
	}
}
