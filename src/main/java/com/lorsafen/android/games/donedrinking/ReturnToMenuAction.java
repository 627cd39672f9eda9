package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * Return to menu action, of the level or of the score screen.
 */
final class ReturnToMenuAction implements Tickable
{
    /**
     * Main game class.
     */
    final DrinkingLevel level;

    /**
     * Score screen, or null for the level's action.
     */
    final GameScreen screen;

    /**
     * CTOR.
     *
     * @param    level    Main game class.
     */
    ReturnToMenuAction(DrinkingLevel level)
    {
        this.level = level;
        this.screen = null;
    }

    /**
     * CTOR for the score screen: the action plays the click sound and shows the intro fade.
     *
     * @param    screen    Score screen.
     */
    ReturnToMenuAction(GameScreen screen)
    {
        this.level = null;
        this.screen = screen;
    }

    /**
     * Perform action
     */
    @Override
	public final void tick()
    {
        if (screen != null)
        {
            screen.clickSound.start();
            screen.showIntroFade();
            return;
        }

        // return
    	level.sceneIndex = 2;

        ((AudioPlayer)level.sounds.get("button")).start();

        // Scene 2 is selected and the button sound is started before the level is destroyed.
        level.destroy();
    }
}
