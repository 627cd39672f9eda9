package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Enter key listener
 */
final class EnterKeyListener implements Tickable {

    final KeyboardView view;


    /**
     * Constructs the enter key listener
     * @param view A reference to the keyboard view to operate on
     */
    EnterKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }



    /**
     * The character is always 0, so listeners can tell this key only by its type.
     */
    @Override
    public final void tick() {
        // Always fire an enter key event with zero character code
        this.view.listener.onKey(KeyType.eEnterKey, (char)0);
    }


}
