/*
 * Ends the opening fade: on event 2, the now transparent overlay is hidden and stops capturing
 * touches so the carousel gets input, and the delete hint is scheduled.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ResetOverlayListener extends TaskListener {

	final BodyConfig owner;
	
	ResetOverlayListener(BodyConfig owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onEvent(int eventType, Task task) {
		
		if (eventType == 2) {
			owner.fadeQuad.setVisible(false);
			owner.fadeQuad.setCaptured(false);
			owner.showDeleteHint();
		}
	}				
}
