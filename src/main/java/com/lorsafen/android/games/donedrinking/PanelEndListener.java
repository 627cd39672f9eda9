package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

/**
 * Ends the TitleScene once the watched task reports it has finished.
 */
final class PanelEndListener extends TaskListener {
   final TitleScene owner;
   
   PanelEndListener(TitleScene owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onEvent(int eventType, Task origin) {
      //2: the task has finished
      if (2 == eventType) {
         //perform cleanups
         owner.destroy();
      }
   }    
}
