/*
 * Ends the ContinueDialog when the fade task it watches reports event 2 (finished); destroy leads
 * to onDestroy, which clears the dialog's scene layer.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class DialogEndListener extends TaskListener {
   final ContinueDialog owner;
   
   DialogEndListener(ContinueDialog owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onEvent(int eventType, Task origin) {
      //2: the task has finished
      if (2 == eventType) {
         //destroy this animator
         owner.destroy();
      }
   }    
}
