/*
 * Tap handler for Modify: ignored while a fling runs; otherwise it plays the click and starts the
 * slide-out that ends in the character editor.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class ModifyListener implements Tickable {
	
	final BodyConfig owner;
	
	ModifyListener(BodyConfig owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void tick() {
		 
		if (owner.flingAnimation==null) {
			
			owner.clickSound.start();
			owner.transitionOutForEdit();
		}    	
	}
}
