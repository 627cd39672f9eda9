/*
 * Makes the sound toggle visible when its fade-in tween reports event code 1. Every other code is
 * ignored.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

/**
 * Task listener.
 */
final class SoundToggleListener extends TaskListener
{
    /**
     * Game class.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Main game class.
     */
    SoundToggleListener(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Toggler.
     */
    @Override
	public final void onEvent(int code, Task task)
    {
    	// WalkFinishCallback attaches this to the 300 ms tween that fades the toggle's alpha from
    	// 0 to 1.
    	if (1 == code)
    	{
    		level.soundToggle.setVisible(true);
    	}
    }
}
