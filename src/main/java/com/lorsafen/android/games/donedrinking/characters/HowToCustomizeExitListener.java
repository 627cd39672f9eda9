/*
 * When ticked, starts closing the how-to-customize overlay. It plays the picture tween in reverse
 * with a callback that destroys the scene, fades the dimmer from 0.5 to 0 and swaps the appear
 * sound for the disappear sound.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.graphics.Tickable;

final class HowToCustomizeExitListener implements Tickable
{
  final HowToCustomizeScene owner;
  HowToCustomizeExitListener(HowToCustomizeScene inOwner)
  {
    owner = inOwner;
  }
  
  @Override
  public void tick()
  {
      // Clearing the dimmer's listener first keeps a second trigger from starting another exit.
      owner.dimmer.setListener(null);
      
      HowToCustomizeTween picture = new HowToCustomizeTween(owner);
      picture.forward = false;
      picture.setListener(new HowToCustomizeCallback(owner));
      owner.addTask(picture);
      
      ValueTween overlay = new ValueTween(300, 0.5f, 0f, owner.dimmer);
      owner.addTask(overlay);
      
      owner.appearSound.stop();
      owner.disappearSound.start();
      
      owner.dimmer.setListener(null);
  }

}
