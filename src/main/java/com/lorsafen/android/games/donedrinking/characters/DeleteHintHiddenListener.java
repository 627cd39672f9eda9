/*
 * Sets BodyConfig.activeTween back to null when the delete-hint fade-out ends, so a finished tween
 * is no longer cancelled later.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class DeleteHintHiddenListener extends EndListener {
		
	final BodyConfig owner;
	
	DeleteHintHiddenListener(BodyConfig owner) {
		
		this.owner = owner;
	}
	

	@Override
	public final void onEnd(Task task) {				
		owner.activeTween = null;
	}			
	
	
}
