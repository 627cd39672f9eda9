package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Backspace key listener
 */
final class BackspaceKeyListener implements Tickable {

    final KeyboardView view;


    /**
     * Constructs the backspace key listener
     * @param view A reference to the keyboard view to operate on
     */
    BackspaceKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }



    /**
     * The character is always 0, so listeners can tell this key only by its type.
     */
    @Override
    public final void tick() {
        // Always fire a backspace key event with zero character code
        this.view.listener.onKey(KeyType.eBackspaceKey, (char)0);
    }


}
