package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

/**
 * End listener - this will be triggered when the scene
 * finishes.
 */
final class LogoEndListener extends TaskListener
{
    /**
     * Scene object.
     */
    final LogoScene owner;

    /**
     * CTOR.
     *
     * @param    owner    Owning object.
     */
    LogoEndListener(LogoScene owner)
    {
        this.owner = owner;
    }

    /**
     * Handler.
     */
    @Override
	public final void onEvent(int code, Task task)
    {
    	// Only event code 2 ends the scene. Other codes are ignored.
    	if (2 == code)
    	{
    		owner.destroy();
    	}
    }
}
