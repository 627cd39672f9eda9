/*
 * Removes one scene group from the game's stage when ticked; GameScreenCallback sets it as the
 * close-button listener of the update notice.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.Tickable;

final class DismissSceneAction implements Tickable
{
	final GameScreenCallback owner;
	final Group scene;
	
	DismissSceneAction(GameScreenCallback callback, Group group)
	{
		owner = callback;
		scene = group;
	}
	
	@Override
	public final void tick()
	{
		owner.game.stage.remove(scene);
	}
}
