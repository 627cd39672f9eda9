/*
 * Destroys its WelcomeScreen when the task reports event 2; it is attached to the OK button's
 * fade-out tween.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class WelcomeFadeListener extends TaskListener {

   final WelcomeScreen screen;

   WelcomeFadeListener(WelcomeScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onEvent(int event, Task task) {
      if(2 == event) {
         screen.destroy();
      }
   }
}
