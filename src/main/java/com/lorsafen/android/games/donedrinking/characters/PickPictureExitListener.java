/*
 * When ticked, starts closing the pick-picture overlay. It plays the picture tween in reverse with
 * a callback that destroys the scene, fades the dimmer from 0.5 to 0 and swaps the appear sound
 * for the disappear sound.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.graphics.Tickable;

final class PickPictureExitListener implements Tickable
{
  final PickPictureScene owner;
  PickPictureExitListener(PickPictureScene inOwner)
  {
    owner = inOwner;
  }
  
  @Override
  public void tick()
  {
      // Clearing the listener first keeps a repeated trigger from starting a second exit.
      owner.dimmer.setListener(null);
      
      PickPictureTween picture = new PickPictureTween(owner);
      picture.forward = false;
      picture.setListener(new PickPictureCallback(owner));
      owner.addTask(picture);
      
      ValueTween overlay = new ValueTween(300, 0.5f, 0f, owner.dimmer);
      owner.addTask(overlay);
      
      owner.appearSound.stop();
      owner.disappearSound.start();
      
      owner.dimmer.setListener(null);
  }

}
