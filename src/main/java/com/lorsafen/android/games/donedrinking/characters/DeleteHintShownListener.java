/*
 * When the delayed delete-hint fade-in ends, makes the delete sprite accept taps and clears
 * activeTween; until then, taps on the fading sprite are ignored.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class DeleteHintShownListener extends EndListener {
				
	final BodyConfig owner;
	
	DeleteHintShownListener(BodyConfig owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onEnd(Task task) {
		
		owner.deleteSprite.setCaptured(true);
		owner.activeTween = null;				
	}			
}
