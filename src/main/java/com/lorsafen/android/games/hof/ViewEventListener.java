package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.sound.AudioTag;

/**
 * Callback bound to the game activity
 *
 */
final class ViewEventListener implements AudioTag {
    final GameActivity owner;
    
    /**
     * The owning activity is fixed at construction and never changes.
     */
    ViewEventListener(GameActivity act) {
        this.owner = act;
    }
}
