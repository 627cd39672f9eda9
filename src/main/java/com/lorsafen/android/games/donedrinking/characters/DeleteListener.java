/*
 * Tap handler for the delete sprite: plays the click and opens the confirmation dialog through
 * showDeleteDialog.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;

final class DeleteListener implements Tickable {

	final BodyConfig owner;
	
	DeleteListener(BodyConfig owner) {
		
		this.owner = owner;		
	}

	@Override
	public final void tick() {	          	
		owner.clickSound.start();
		owner.showDeleteDialog();
	}							
}
