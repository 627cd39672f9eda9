/*
 * Destroys the edit screen once the exit wobble started by startExitTransition finishes, which
 * removes everything the screen added and frees its resources.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class AnimationEndListener extends EndListener {
    final CharacterEditScreen screen;

    AnimationEndListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onEnd(Task t) {
        screen.destroy();
    }
    
    
}
