/*
 * Handles the media button the same way as the camera button, but switches the camera manager to
 * the media-storage source. The chosen image then arrives through the same polling in
 * CharacterEditScreen.onUpdate.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.media.MediaSourceType;
import com.lorsafen.android.games.graphics.Tickable;

final class MediaStorageListener implements Tickable {

    final CharacterEditScreen screen;

    MediaStorageListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void tick() {
        screen.clickSound.start();
        // The same settings keys are used as for the camera, so the restore path treats both
        // sources alike.
        ServiceLocator.getSettings().putBoolean("requesting_image_from_char_modify", true);
        int bodyType = Math.round(screen.bodyPosition);
        ServiceLocator.getSettings().putInt("currently_modifying_body_type", bodyType);

        ServiceLocator.getCameraManager().setSourceType(MediaSourceType.eMediaStorage);

        screen.cameraRequested = true;
    }

}
