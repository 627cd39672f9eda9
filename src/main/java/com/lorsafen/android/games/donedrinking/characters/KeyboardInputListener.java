/*
 * Handles keys from the name keyboard. Character keys append to nameBuffer up to 8 characters,
 * backspace drops the last one, and Enter commits the name and slides the keyboard away. After
 * every key except Enter, the name text is redrawn in black and the caret is moved to the end of
 * it. nameBuffer starts empty in onStart, so the first key replaces the stored name that is shown
 * rather than editing it.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.util.FloatMath;

import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.keyboard.KeyListener;
import com.lorsafen.android.games.keyboard.KeyType;

final class KeyboardInputListener implements KeyListener {

    final CharacterEditScreen screen;

    KeyboardInputListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onKey(KeyType type, char ch) {
        // Any key type not handled in the switch keeps both flags true, so it still clicks and
        // redraws.
        boolean click = true;
        boolean textChanged = true;
        switch(type) {
            case eCharKey: {
                // names are limited to 8 characters
                if(screen.nameBuffer.length() < 8) {
                    screen.nameBuffer.append(ch);
                } else {
                    // At the limit the error sound plays instead of the click. The text is still
                    // redrawn, unchanged.
                    screen.errorSound.start();
                    click = false;
                }
            }
            break;
            case eBackspaceKey: {
                int length = screen.nameBuffer.length();
                // Backspace on an empty buffer changes nothing but still clicks.
                if(length > 0) {
                    screen.nameBuffer.deleteCharAt(length-1);
                }
            }
            break;
            case eEnterKey: { 
                screen.characterName = screen.nameBuffer.toString();
                // The caret's visibility is stored as nameEntered, so reopening the keyboard shows
                // the caret only if it was showing here.
                screen.nameEntered = screen.caret.isVisible();
                screen.caret.setVisible(false);
                screen.keyboard.setCaptured(false);
                // This moves the header, and with it the keyboard and footer, back toward y 1100,
                // where onStart placed it. InputLockListener is notified when the move ends.
                NotifyingTask tween = new MoveTween(600, 400, 1100, screen.headerImage);
                tween.setListener(new InputLockListener(screen));
                screen.addTask(tween);
                screen.keyboardDisappearSound.start();
                screen.clickSound.start();
                // Enter plays its own click above, so both flags are cleared to avoid a second
                // click and a redraw.
                click = false;
                textChanged = false;
            }
            break;
        }
        if(click)
            screen.clickSound.start();
        if(textChanged) {
            screen.nameText.setText(screen.nameBuffer.toString());
            screen.nameText.setColor(0, 0, 0);
            // At 8 characters the caret is hidden, because no more characters can be typed.
            if(screen.nameBuffer.length() >= 8) {
                screen.caret.setVisible(false);
            } else {
                screen.caret.setVisible(true);
            }
            // The text is centred at x 400, so its right edge is at 400 plus half its width. A
            // width of 61 gives 400 + 2 + 31 = 433.
            screen.caret.setPosition(400 + 2 + FloatMath.ceil(screen.nameText.getWidth()/2), 60);
        }
    }
}
