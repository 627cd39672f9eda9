/*
 * Listener on the tilt-back tween in refreshSlot: on event 2 it restores touch to the drag
 * handler, both buttons and the close and how-to sprites, undoing transitionOutForEdit.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ShowControlsListener extends TaskListener {

	final BodyConfig owner;
	
	ShowControlsListener(BodyConfig owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void onEvent(int eventType, Task task) {
		
		if (2 == eventType) {
			
			owner.dragHandler.setCaptured(true);
			
	        owner.modifyButton.setCaptured(true);
	        owner.nextButton.setCaptured(true);
		
	        owner.closeSprite.setCaptured(true);
			owner.howToSprite.setCaptured(true);	        
		}
	}		
}
