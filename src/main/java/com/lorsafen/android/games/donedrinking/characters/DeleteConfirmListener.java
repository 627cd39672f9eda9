/*
 * Handles the delete dialog's answer. On choice 1 it resets the selected custom slot in
 * CustomizeStorage and reads the item's fields back from storage. It then replaces the carousel
 * figure with the empty-slot placeholder.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.ChoiceListener;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.hof.ServiceLocator;

import javax.microedition.khronos.opengles.GL10;

final class DeleteConfirmListener extends ChoiceListener {

	final BodyConfig owner;
	
	DeleteConfirmListener(BodyConfig owner) {
		
		this.owner = owner;
	}
	

	@Override
	public final void onResult(int result) {
		
		// 1: the "Yes" button was pressed
		if (result == 1) {
			
	        int index = owner.items[owner.selectedIndex].headType;
	        ServiceLocator.getSettings().putInt("currently_selected_character", index);
		
			// Storage is written first and then read back, so the item matches what was saved.
			CustomizeStorage.setEmpty(owner.selectedIndex, true);
			CustomizeStorage.setName(owner.selectedIndex, "No name");
			CustomizeStorage.setBodyId(owner.selectedIndex, 0);
			owner.items[owner.selectedIndex].selectable = CustomizeStorage.isEmpty(owner.selectedIndex);
			owner.items[owner.selectedIndex].headType = CustomizeStorage.getBodyId(owner.selectedIndex);
			owner.items[owner.selectedIndex].name = CustomizeStorage.getName(owner.selectedIndex);
	
	        owner.previewSprite.setVisible(!owner.items[owner.selectedIndex].selectable);
	        owner.previewLabel.setVisible(!owner.items[owner.selectedIndex].selectable);
	        
	        
			// The old group is removed before the new one is added, and the new one uses the same
			// size, pivot and placeholder region 22 that onStart gives empty slots.
			owner.scene.remove(owner.bodyGroups[owner.selectedIndex]);
			owner.bodyGroups[owner.selectedIndex] = new Group(160, 320);
			owner.bodyGroups[owner.selectedIndex].setPivotY(1.0f);
			owner.bodyGroups[owner.selectedIndex].setPivot(0.5f, 1.0f);
				
			ImageSprite bodySprite = new ImageSprite(owner.spritePack.getTextureRegion(22), 0, 0, 1, GL10.GL_LINEAR);
			bodySprite.setPivot(0.5f, 1.0f);
			owner.bodyGroups[owner.selectedIndex].addChild(bodySprite);
			
			owner.scene.add(owner.bodyGroups[owner.selectedIndex], 3002728);
			
			// Hides the delete hint. Modify stays available, but Next step is turned off because
			// an empty slot cannot be chosen.
			owner.deleteSprite.setAlpha(0);
			
			owner.modifyButton.setEnabled(true);
			owner.nextButton.setEnabled(false);
		}
	}			
	
	
}
