package com.lorsafen.android.games.donedrinking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorsafen.android.games.graphics.Tickable;

/**
 * Implementation of the open tracking page action.
 */
final class OpenTrackingPageAction implements Tickable
{
    /**
     * Title scene class.
     */
    final TitleScene owner;

    /**
     * CTOR.
     *
     * @param    owner    Title scene class.
     */
    OpenTrackingPageAction(TitleScene owner)
    {
        this.owner = owner;
    }

    /**
     * Opens the tracking page.
     */
    @Override
	public final void tick()
    {
        try
        {
            // The click sound starts before the browser is launched, so it plays even when no
            // activity is found.
            owner.clickSound.start();

            // ACTION_VIEW on an http URI opens a browser. If none is installed, the exception is
            // only logged.
            owner.context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
            		Uri.parse("http://www.studio.example/trackgames/android/ddd/")));
        }
        catch (ActivityNotFoundException e)
        {
        	e.printStackTrace();
        }
    }
}
