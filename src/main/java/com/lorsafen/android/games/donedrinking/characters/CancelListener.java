/*
 * Handles Cancel. It plays the click and leaves the screen without writing any slot data.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class CancelListener implements Tickable {

    final CharacterEditScreen screen;

    CancelListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void tick() {
        // Discards the edits: refreshSlot(false), then the exit wobble.
        screen.clickSound.start();
        screen.navigator.refreshSlot(false);
        screen.startExitTransition();
    }

}
