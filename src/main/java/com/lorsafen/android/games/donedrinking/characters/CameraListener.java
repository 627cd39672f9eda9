/*
 * Handles the camera button. It records in settings that an image is being requested and which
 * body type is current, switches the camera manager to the camera source, and sets
 * cameraRequested. CharacterEditScreen.onUpdate then polls the manager and loads the returned
 * image.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.media.MediaSourceType;
import com.lorsafen.android.games.graphics.Tickable;

final class CameraListener implements Tickable {

    final CharacterEditScreen screen;

    CameraListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void tick() {
        screen.clickSound.start();
        // These two settings are what the restore path in CharacterEditScreen.onStart reads back
        // to rebuild the screen and decide whether to reopen the picker.
        ServiceLocator.getSettings().putBoolean("requesting_image_from_char_modify", true);
        int bodyType = Math.round(screen.bodyPosition);
        ServiceLocator.getSettings().putInt("currently_modifying_body_type", bodyType);

        ServiceLocator.getCameraManager().setSourceType(MediaSourceType.eCamera);

        // Nothing is loaded here. onUpdate clears this flag and calls loadImage only once the
        // camera manager reports it is available.
        screen.cameraRequested = true;
    }

}
