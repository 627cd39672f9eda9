/*
 * Set as the OK button's listener. Each tick plays the click sound and adds a 300 ms fade of the
 * welcome layer from 1 to 0, and WelcomeFadeListener on that fade destroys the screen.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.graphics.Tickable;

final class WelcomeOkListener implements Tickable {

   final WelcomeScreen screen;

   WelcomeOkListener(WelcomeScreen screen) {
      super();
      this.screen = screen;
   }

   @Override
   public final void tick() {
      this.screen.effectSound.start();
      WelcomeScreen welcome = this.screen;
      NotifyingTask fadeOut = new ValueTween(300L, 1.0F, 0.0F, welcome.welcomeLayer);
      fadeOut.setListener(new WelcomeFadeListener(welcome));
      welcome.addTask(fadeOut);
   }
}
