package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

/**
 * Task listener.
 */
final class SceneEventListener extends TaskListener
{
    /**
     * Owner.
     */
    final PhaseEndListener owner;

    /**
     * CTOR.
     *
     * @param    owner    Owning object.
     */
    SceneEventListener(PhaseEndListener owner)
    {
        this.owner = owner;
    }

    /**
     * Handler.
     */
    @Override
	public final void onEvent(int code, Task task)
    {
    	// Only event code 2 acts. The level is destroyed first and then scene 1 is selected. Other
    	// codes are ignored.
    	if (2 == code)
    	{
    		// go into different phase
    		owner.level.destroy();

    		owner.level.sceneIndex = 1;
    	}
    }
}
