package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.audio.AudioPlayer;

/**
 * Handler that spawns an effect on the right side.
 */
final class RightTiltAction implements Tickable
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
    RightTiltAction(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Create effect.
     */
    @Override
	public final void tick()
    {
    	// create it on the right side of the bottle
    	level.effectList.spawn(1);

    	// play sound depending on
    	// angle
    	int index = (int)((level.character.getAngle() * 16) / 3.14);

    	// Each index step is about pi/16 rad (0.196). For example, an angle of 0.7 gives 3.567,
    	// which is truncated to 3. Negative angles are mirrored and values past 3 are clamped, so
    	// only touch0 to touch3 are used.
    	if (index < 0)
    		index = -index;

    	if (index > 3)
    		index = 3;

    	((AudioPlayer)level.sounds.get("touch" + Integer.toString(index))).start();
    }
}
