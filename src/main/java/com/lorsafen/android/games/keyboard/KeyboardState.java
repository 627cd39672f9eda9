package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Group;

/**
 * Fields:
 * <br>boolean                altLayout                Whether the alternate layout is active
 * <br>boolean                shifted                  Whether the shift is active
 * <br>boolean                shiftLocked              Whether the shift is active in the alternate layout
 * <br>String                 altLabel                 Text to show on AltLayout key when in default layout (i.e. when not on alternative layout). For example: ABC, Abc
 * <br>String                 altLabelActive           Text to show on AltLayout key when in alternate layout. For example: ABC, Abc
 * <br>Group                  keyboardLayout           Contains groups of rows; resides as a child to the keyboard view
 * <br>Group[]                rowLayouts               Aray of all rows; resides as children to keyboardLayout
 * <br>KeyButton[][]          keys                     Two-dimentional array of all keys
 * <br>KeyboardView           keyboard                 Parent view object
 */
final class KeyboardState {

    /**
     * Toggled by the alt layout key; it selects which shift flag and which characters apply.
     */
    boolean altLayout;

    boolean shifted;
    boolean shiftLocked; // Shift is locked; valid only when alternate layout is active


    String altLabel;
    String altLabelActive;


    // Layout
    Group keyboardLayout;
    /**
     * keyboardLayout and rowLayouts stay null until KeyboardView lays out the keys.
     */
    Group[] rowLayouts;
    /**
     * Set by KeyboardView right after construction, not by this constructor.
     */
    KeyButton[][] keys;

    // Parent
    final KeyboardView keyboard;


    /**
     * Constructs the state object
     * @param keyboard The keyboard view that owns this object
     */
    KeyboardState(final KeyboardView keyboard) {
        super();

        this.keyboard = keyboard;

        // Set default states
        this.altLayout = false;

        // No shift key on startup
        this.shifted = false;
        this.shiftLocked = false;
     }

}
