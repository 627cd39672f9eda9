/*
 * Listener on the half fade that onUpdate starts when pendingFade is set. On event 2 it pushes the
 * how-to scene, hides the overlay, stops it capturing touches and schedules the delete hint.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class ToHowToListener extends TaskListener {

	final BodyConfig owner;
	
	ToHowToListener(BodyConfig owner) {
		
		this.owner = owner;		
	}

	@Override
	public final void onEvent(int eventType, Task task) {
		
		if (eventType == 2) {
	
			owner.animators.push(new HowToCustomizeScene(owner.scene, owner.uiPack, owner.spritePack));
			owner.fadeQuad.setVisible(false);
			owner.fadeQuad.setCaptured(false);
			owner.showDeleteHint();
		}
	}	
	
}
