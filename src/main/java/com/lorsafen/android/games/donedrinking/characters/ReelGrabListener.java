/*
 * Grab listener for the reel of an EnvironmentSelectScreen: each grab replaces any running hint
 * animation with a fade-out task added to the screen.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.ValueTween;

final class ReelGrabListener implements GrabListener
{
  final EnvironmentSelectScreen owner;
  
  ReelGrabListener(EnvironmentSelectScreen inOwner)
  {
    owner = inOwner;
  }
  
  @Override
  public void onGrabBegin()
  {
    // Cancel any running hint animation first, so two tweens never drive hintSprite at once.
    if (owner.hintAnimation != null)
    {
      owner.hintAnimation.cancel();
      owner.hintAnimation = null;
    }
    // The hint stops taking touches while it fades to 0 over 300.
    owner.hintSprite.setCaptured(false);
    ValueTween fadeOut = new ValueTween(300, 0f, owner.hintSprite);
    // The fade-out is not stored in hintAnimation, so a later grab neither sees nor cancels it.
    owner.addTask(fadeOut);
    
  }
}
