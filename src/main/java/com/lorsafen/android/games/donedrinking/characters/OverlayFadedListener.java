/*
 * Listener on the fadeInOverlay tween: on event 2, once the screen is fully black, it calls
 * destroy on BodyConfig.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class OverlayFadedListener extends TaskListener {
	
	final BodyConfig owner;
	
	OverlayFadedListener(BodyConfig owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onEvent(int eventType, Task task) {
		 
		if (eventType == 2) {
		 
			owner.destroy();
		}
	}	
}
