package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * AltLayout key listener
 */
final class AltLayoutKeyListener implements Tickable {

    final KeyboardView view;


    /**
     * Constructs the AltLayout key listener
     * @param view A reference to the keyboard view to operate on
     */
    AltLayoutKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }



    /**
     * Labels and enabled states are refreshed before the event fires, so the listener already sees
     * the new layout.
     */
    @Override
    public final void tick() {
        // Flip the state...
        this.view.state.altLayout = !this.view.state.altLayout;

        // Update key labels / states
        this.view.updateKeyStates();

        // Always fire an AltLayout key event with zero character code
        this.view.listener.onKey(KeyType.eAltLayoutKey, (char)0);
    }

}
