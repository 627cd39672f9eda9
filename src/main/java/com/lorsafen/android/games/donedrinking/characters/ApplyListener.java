/*
 * Commits the edit when Apply is pressed. It saves the custom head images for the slot. Only if
 * every save succeeds does it mark the slot as used and store the rounded body type and the name.
 * It then bumps a shared face content counter when heads changed, refreshes the navigator and
 * starts the exit wobble.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.graphics.Tickable;

final class ApplyListener implements Tickable {

    final CharacterEditScreen screen;

    ApplyListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void tick() {
        screen.clickSound.start();
        
        // add the new character data
        boolean saveOk = true;
        if(screen.hasCustomHeads) {
            for(int i = 0;i < 4;++i) {
                // Null entries are skipped and leave saveOk unchanged. Any single failed save
                // turns saveOk false for the rest of the loop.
                if(screen.headBitmaps[i] != null)
                    saveOk &= CustomizeStorage.saveFaceImage(screen.context, 
                            screen.charData.slotIndex, i, screen.headBitmaps[i]);
            }    
        } else
            saveOk = true;
        
        if(saveOk) {
            CustomizeStorage.setEmpty(screen.charData.slotIndex, false);
            // A carousel position of 1.4 stores body 1, and 1.6 stores body 2.
            int bodyType = Math.round(screen.bodyPosition);
            CustomizeStorage.setBodyId(screen.charData.slotIndex, bodyType);
            CustomizeStorage.setName(screen.charData.slotIndex, screen.characterName);
        }
        
        // update the content ID last used for this character slot if a head set was changed
        if(screen.hasCustomHeads) {
            // The counter is global, not per slot. With no stored value it reads as 1, so the
            // first head change stores 2, both globally and under the slot's key, for example
            // char_slot_3_content_id.
            int lastId = ServiceLocator.getSettings().getInt("last_used_face_content_id", 1);
            lastId += 1;
            ServiceLocator.getSettings().putInt("last_used_face_content_id", lastId);
            
            ServiceLocator.getSettings().putInt("char_slot_" +
                    Integer.toString(screen.charData.slotIndex) + "_content_id", lastId);
       	}
        
        // refreshSlot(true) runs whether or not the save succeeded.
        screen.navigator.refreshSlot(true);            
        screen.startExitTransition();
    }

}
