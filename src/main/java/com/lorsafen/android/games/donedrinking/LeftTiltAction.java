package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * Handler that spawns an effect on the left side.
 */
final class LeftTiltAction implements Tickable
{
    /**
     * Main game object.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Game class.
     */
    LeftTiltAction(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Create effect.
     */
    @Override
	public final void tick()
    {
    	// create it to the left
    	level.effectList.spawn(-1);

    	// play sound depending on
    	// angle
    	int index = (int)((level.character.getAngle() * 16) / 3.14);

    	// Each index step is about pi/16 rad (0.196). For example, an angle of -0.5 gives -2.547,
    	// which is truncated to -2 and mirrored to 2. Anything past 3 is clamped, so only touch0
    	// to touch3 are requested.
    	if (index < 0)
    		index = -index;

    	if (index > 3)
    		index = 3;

    	((AudioPlayer)level.sounds.get("touch" + Integer.toString(index))).start();
    }
}
