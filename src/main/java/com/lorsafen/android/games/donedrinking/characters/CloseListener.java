/*
 * Close handler of BodyConfig that ends customizing and fades out; the blocker is placed in the
 * scene before fadeInOverlay is called, so it is already in place when the fade starts.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.graphics.Tickable;

final class CloseListener implements Tickable {

	final BodyConfig owner;
	
	CloseListener(BodyConfig owner) {
		
		this.owner = owner;		
	}

	@Override
	public final void tick() {
		
        owner.clickSound.start();
		// Unlike Modify and Next, this runs even during a fling; the blocker swallows input while
		// fading.
		owner.customizing = false;
		
		owner.blocker = new InputBlocker(1250);
		owner.scene.add(owner.blocker, 3002728);
		
		owner.fadeInOverlay();
	}				
}
