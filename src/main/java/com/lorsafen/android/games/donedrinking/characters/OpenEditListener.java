/*
 * Listener on the slide-out FadeOutAnimation: on event type 2 it calls openCharacterEdit and
 * ignores every other event.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class OpenEditListener extends TaskListener {

	final BodyConfig owner;
	
	OpenEditListener(BodyConfig owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onEvent(int eventType, Task task) {
		
		if (2 == eventType) {
			
			owner.openCharacterEdit();
		}
	}				
}
