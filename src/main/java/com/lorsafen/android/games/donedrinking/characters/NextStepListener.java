/*
 * Tap handler for Next step. Unless a fling is running, it saves the selected slot and a
 * background chosen by its body type, then fades the overlay in; the end of that fade destroys
 * BodyConfig.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.hof.ServiceLocator;

final class NextStepListener implements Tickable {
	
	final BodyConfig owner;
	
	NextStepListener(BodyConfig owner) {
		
		this.owner = owner;		
	}

	@Override
	public final void tick() {	          	
		
		if (owner.flingAnimation==null) {

           	owner.clickSound.start();
			owner.customizing = true;
        	int index = owner.selectedIndex;
        	
    		ServiceLocator.getSettings().putInt("currently_selected_character", index);      		        	
    		// headType must be 0, 1 or 2, or the background lookup below throws.
    		int bodyType = owner.items[owner.selectedIndex].headType;
    		// background used for each base body type
    		int bkg = (new int[] {0,1,5})[bodyType];
    		ServiceLocator.getSettings().putInt("currently_selected_background", bkg);     
			owner.fadeInOverlay();
		}
	}						
}
