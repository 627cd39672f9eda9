package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Shift key listener
 */
final class ShiftKeyListener implements Tickable {

    final KeyboardView view;


    /**
     * Constructs the shift key listener
     * @param view A reference to the keyboard view to operate on
     */
    ShiftKeyListener(final KeyboardView view) {
        super();

        this.view = view;
    }



    @Override
    public final void tick() {
        // Only the flag for the current layout flips. The other stays as it was, so switching
        // layouts back restores that layout's shift state.
        if (this.view.state.altLayout)
            this.view.state.shiftLocked = !this.view.state.shiftLocked; // Flip the state...
        else
            this.view.state.shifted = !this.view.state.shifted; // Flip the state...

        // Update key labels; done in any case because character states depend on shift state, while shift key state depend on layout...
        this.view.updateKeyStates();

        // Always fire a Shift key event with zero character code
        this.view.listener.onKey(KeyType.eShiftKey, (char)0);
    }


}
