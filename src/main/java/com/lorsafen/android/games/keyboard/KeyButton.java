package com.lorsafen.android.games.keyboard;

/**
 * A single keyboard key
 */
final class KeyButton {

    // Key info:
    KeyType type;
    char normalChar;
    char shiftChar;
    char altChar;
    char altShiftChar;
    /**
     * Checked only while the alternate layout is active.
     */
    boolean disabled;

    // References to the CharKey or TextButton control...
    CharKey charButton = null;
    /**
     * createKeys fills exactly one of these: charButton for eCharKey, functionButton for every
     * other type.
     */
    TextButton functionButton = null;




    /**
     * Constructs a key
     * @param type The type of key this key will represent; KeyType.eCharKey may be used to denote normal alphanumeric keys
     * @param normal The normal character representing this key
     * @param shift The normal character representing this key when shift is active
     * @param alternate The normal character representing this key when the alternate layout is active
     * @param disabled Whether the key is disabled in the alternate layout
     */
    KeyButton(final KeyType type, final char normal, final char shift, final char alternate, final boolean disabled) {
        this.type = type;
        this.normalChar = normal;
        this.shiftChar = shift;
        this.altChar = alternate;
        // Not taken from any argument. Both constructors leave it 0, the value used when the alt
        // layout is shift-locked.
        this.altShiftChar = (char)0;
        this.disabled = disabled;
    }


    /**
     * For function keys; every character is 0.
     */
    KeyButton(final KeyType type, final boolean disabled) {
        this(type, (char)0, (char)0, (char)0, disabled);
    }


}
