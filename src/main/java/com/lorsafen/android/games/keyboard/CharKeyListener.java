package com.lorsafen.android.games.keyboard;

/**
 * Character key listener
 */
final class CharKeyListener implements OptionCallback {

    final KeyboardView view;


    /**
     * Constructs the character key listener
     * @param view A reference to the keyboard view to operate on
     */
    CharKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }



    /**
     * The option value is taken as the character code; the cast keeps its low 16 bits.
     */
    @Override
    public final void onOptionSelected(final int option) {
        // Fire a character key event to the listener
        this.view.listener.onKey(KeyType.eCharKey, (char)option);
    }


}
