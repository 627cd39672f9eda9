/*
 * Tap handler for the how-to sprite: blocks input to the screen, plays the click and pushes the
 * how-to scene with animation turned off.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.graphics.Tickable;

final class HowToListener implements Tickable {
	
	final BodyConfig owner;
	
	HowToListener(BodyConfig owner) {
		
		this.owner = owner;		
	}

	@Override
	public final void tick() {
		
		// The blocker at depth 1250 covers the screen's controls until BodyConfig.onResume removes
		// it.
		owner.blocker = new InputBlocker(1250);
		owner.scene.add(owner.blocker, 3002728);
		
		owner.clickSound.start();    	        	
		HowToCustomizeScene howToScene = new HowToCustomizeScene(owner.scene, owner.uiPack, owner.spritePack);
		howToScene.animated = false;
		owner.animators.push(howToScene);    	
	}						
}
