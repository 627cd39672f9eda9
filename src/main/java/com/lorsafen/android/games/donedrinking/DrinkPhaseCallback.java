package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.donedrinking.character.Callback;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * Callback made when player starts drinking.
 */
final class DrinkPhaseCallback implements Callback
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
    DrinkPhaseCallback(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Do callback.
     */
    @Override
	public final void onDone()
    {
        // move the drag zones back in
    	level.addTask(new MoveTween(1000, 20.0f, 360.0f, level.leftDragZone));
        // The drag zones return from -80 and 880, where WalkFinishCallback moved them, to 20 and
        // 780 over 1000 ms.
        level.addTask(new MoveTween(1000, 780.0f, 360.0f, level.rightDragZone));

    	level.character.startDrink();

    	// play SFX
    	((AudioPlayer)level.sounds.get("drink")).start();

    	// The elapsed time restarts from zero at the start of each drink.
    	level.elapsedTime = 0;
    }
}
