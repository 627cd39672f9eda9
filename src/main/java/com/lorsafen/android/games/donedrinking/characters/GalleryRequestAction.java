/*
 * Handles the gallery button the same way as the camera button: it flags the owner as awaiting an
 * image, clears a settings flag, saves the current layout, then asks the camera manager for a
 * media-storage source.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.media.MediaSourceType;
import com.lorsafen.android.games.graphics.Tickable;

final class GalleryRequestAction implements Tickable {
	final FaceModifyScreen owner;
	GalleryRequestAction(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void tick() {
		owner.awaitingImage = true;
		owner.clickSound.start();
		ServiceLocator.getSettings().putBoolean("requesting_image_from_char_modify", false);
		owner.saveState();
		ServiceLocator.getCameraManager().setSourceType(MediaSourceType.eMediaStorage);
	}
}
