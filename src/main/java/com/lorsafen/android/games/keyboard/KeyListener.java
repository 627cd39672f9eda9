package com.lorsafen.android.games.keyboard;

/**
 * Key event listener
 */
public interface KeyListener {

    /**
     * Called when the keyboard detects a key event
     * @param key The type of key which have become pressed
     * <br>KeyType.eCharKey indicates that a character may exist on the pressed key in the currently active keyboard layout and state
     * @param character The key character. If this value is equal to zero, character key is either not assigned for the currently active keyboard layout and state, or the supplied key is NOT a character key
     */
    void onKey(final KeyType key, final char character);

}
