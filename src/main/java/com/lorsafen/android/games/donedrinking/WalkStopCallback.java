package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.donedrinking.character.Callback;
import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.NotifyingTask;

/**
 * Callback made when walking stops.
 */
final class WalkStopCallback implements Callback
{
    /**
     * Game class.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Game class.
     */
    WalkStopCallback(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Notification handler.
     */
    @Override
	public final void onDone()
    {
    	// Adds the walk score rounded down to a multiple of 50, e.g. a score of 137 adds 100. It
    	// is added before startWalk begins the next walk.
    	level.bonusWalk += (level.character.getScore() / DrinkingLevel.STONE_DISTANCE) * DrinkingLevel.STONE_DISTANCE;

    	// do another walk
    	level.character.startWalk();

    	// wait for an interval and then restart the background sound
    	NotifyingTask walkWaitTask = new NotifyingTask(200);
    	EndListener handler = new WalkStopEndListener(this);

    	walkWaitTask.setListener(handler);

    	// After the 200 ms task ends, WalkStopEndListener restarts the background sound.
    	level.addTask(walkWaitTask);
    }
}
