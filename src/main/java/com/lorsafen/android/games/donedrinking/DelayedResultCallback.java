package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.donedrinking.character.Callback;
import com.lorsafen.android.games.animation.NotifyingTask;

/**
 * Callback made when phase is over.
 */
final class DelayedResultCallback implements Callback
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
    DelayedResultCallback(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Do callback.
     */
    @Override
	public final void onDone()
    {
    	// Waits 1000 ms before PhaseEndListener either ends the game or starts the reverse walk.
    	NotifyingTask task = new NotifyingTask(1000);
    	task.setListener(new PhaseEndListener(level));

    	level.addTask(task);
    }
}
