/*
 * Hides the dialog's pointer once the slide-back tween started by SlideOutListener finishes (event
 * 2), reaching the ContinueDialog through that listener's owner field.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class SlideEndListener extends TaskListener {
   
   final SlideOutListener owner;
   
   SlideEndListener(SlideOutListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onEvent(int eventType, Task origin) {
      //2: the task has finished
      if (2 == eventType) {
         //hide pointer
         owner.owner.pointer.setVisible(false);
      }
   }    
}
