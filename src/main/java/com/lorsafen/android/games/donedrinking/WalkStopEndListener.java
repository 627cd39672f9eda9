/*
 * Restarts the background sound when the 200 ms wait task ends. WalkStopCallback queues that task
 * right after starting another walk, and this listener reaches the level through that owning
 * callback.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * End listener.
 */
final class WalkStopEndListener extends EndListener
{
    /**
     * Game class.
     */
    final WalkStopCallback owner;

    /**
     * CTOR.
     *
     * @param    owner    Owner object.
     */
    WalkStopEndListener(WalkStopCallback owner)
    {
        this.owner = owner;
    }

    /**
     * Notification handler.
     */
    @Override
	public final void onEnd(Task task)
    {
    	((AudioPlayer)owner.level.sounds.get("background")).start();
    }
}
