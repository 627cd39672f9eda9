package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Handler for screen touch in the intro scene.
 */
final class SkipLogoAction implements Tickable
{
    /**
     * Logo scene.
     */
    final LogoScene owner;

    /**
     * CTOR.
     *
     * @param    owner    Creator/parent object.
     */
    SkipLogoAction(LogoScene owner)
    {
        this.owner = owner;
    }

    /**
     * Skip the logo scene.
     */
    @Override
	public final void tick()
    {
    	// Ends the logo scene early through the same destroy() that LogoEndListener calls after
    	// the 4000 ms task.
    	owner.destroy();
    }
}
