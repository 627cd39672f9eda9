/*
 * Timer listener queued after a discard: when its task ends it destroys the owner, removing
 * everything the screen added to the scene.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class TimeoutBackListener extends EndListener {
	final FaceModifyScreen owner;
	TimeoutBackListener(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void onEnd(final Task t) { owner.destroy(); }
}
