/*
 * Timer listener queued after a successful apply: when its task ends it destroys the owner,
 * removing the screen's scene objects.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class MaskReadyTimeoutListener extends EndListener {
	final FaceModifyScreen owner;
	MaskReadyTimeoutListener(final FaceModifyScreen screen) { owner = screen; }
	@Override
	public void onEnd(final Task t) { owner.destroy(); }
}
