package com.lorsafen.android.games.keyboard;

/**
 * Key type
 */
public enum KeyType {

    /**
     * This is a character key
     */
    eCharKey,

    /**
     * This is a Shift key
     */
    eShiftKey,

    /**
     * This is a Backspace key
     */
    eBackspaceKey,

    /**
     * This is a Alt layout key
     */
    eAltLayoutKey,

    /**
     * This is a Enter key
     */
    eEnterKey,

    /**
     * This is a space key
     */
    eSpaceKey,
}
