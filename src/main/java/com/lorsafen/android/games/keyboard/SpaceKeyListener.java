package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Space key listener
 */
final class SpaceKeyListener implements Tickable {

    final KeyboardView view;


    /**
     * Constructs the space key listener
     * @param view A reference to the keyboard view to operate on
     */
    SpaceKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }


    /**
     * Listeners never receive eSpaceKey; space arrives as a character event carrying ' '.
     */
    @Override
    public final void tick() {
        // Space is reported as a character key event with the space character
        this.view.listener.onKey(KeyType.eCharKey, ' ');
    }

}
