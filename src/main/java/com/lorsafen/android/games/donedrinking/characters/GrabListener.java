/*
 * Callback that CoverFlow calls when a touch inside its bounds starts a drag.
 */
package com.lorsafen.android.games.donedrinking.characters;

public interface GrabListener
{
	void onGrabBegin();
}
