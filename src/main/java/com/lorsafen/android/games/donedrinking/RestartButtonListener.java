package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

/**
 * Task listener.
 */
final class RestartButtonListener extends TaskListener
{
    /**
     * Main level.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Game class.
     */
    RestartButtonListener(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Handler - enables the visbility of the restart
     * button after the fade has finished.
     */
    @Override
	public final void onEvent(int code, Task task)
    {
    	// Only event code 1 shows the restart button. Other codes leave its visibility unchanged.
    	if (1 == code)
    	{
    		level.restartButton.setVisible(true);
    	}
    }
}
