/*
 * Opens the name keyboard. It shows the header, keyboard and footer bar, and restores the caret
 * only if a name was entered before. It then tweens the header from its parked position to y 480,
 * and the keyboard and footer follow because they are its children.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.graphics.Tickable;

final class NameButtonListener implements Tickable {

    final CharacterEditScreen screen;

    NameButtonListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void tick() {
        // The dimmer is only captured here and stays invisible.
        screen.dimmer.setCaptured(true);
        screen.headerImage.setVisible(true);
        screen.keyboard.setVisible(true);
        screen.keyboard.setCaptured(true);
        screen.footerBar.setVisible(true);
        screen.caret.setVisible(screen.nameEntered);
        screen.addTask(new MoveTween(600, 400, 480, screen.headerImage));
        screen.keyboardAppearSound.start();
    }

}
