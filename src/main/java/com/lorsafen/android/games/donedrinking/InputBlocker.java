/*
 * Invisible scene object that swallows touches. It is captured and hidden from construction, draws
 * nothing and reports every touch as consumed. MainMenuScene adds one while the how-to screen
 * opens and removes it on resume.
 */
package com.lorsafen.android.games.donedrinking;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.hof.TouchState;

/**
 * The InputBlocker class
 * 
 * Capture all user input and consume it.
 */
public final class InputBlocker extends VisualObject {
   public InputBlocker() {
      setCaptured(true);
      setVisible(false);
   }
   
   public InputBlocker(int depth) {
      this();
      setDepth(depth);
   }
   
   @Override
   public final void draw(GL10 gl) {
   }

   @Override
   protected final TouchResult handleTouch(TouchState state) {
      return TouchResult.eConsumed;
   }
}
