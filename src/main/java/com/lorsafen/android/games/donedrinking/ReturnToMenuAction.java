package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * Return to menu action.
 */
final class ReturnToMenuAction implements Tickable
{
    /**
     * Main game class.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Main game class.
     */
    ReturnToMenuAction(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Perform action
     */
    @Override
	public final void tick()
    {
        // return
    	level.sceneIndex = 2;

        ((AudioPlayer)level.sounds.get("button")).start();

        // Scene 2 is selected and the button sound is started before the level is destroyed.
        level.destroy();
    }
}
