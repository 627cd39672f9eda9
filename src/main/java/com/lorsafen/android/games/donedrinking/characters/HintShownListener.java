/*
 * End listener for the hint animation of an EnvironmentSelectScreen; it is the counterpart of
 * ReelGrabListener, which turns capture off and cancels that same animation.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class HintShownListener extends EndListener
{
  final EnvironmentSelectScreen owner;
  
  HintShownListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onEnd(Task pSource)
  {
    // Makes the hint touchable again and drops the finished animation, so ReelGrabListener has
    // nothing to cancel.
    owner.hintSprite.setCaptured(true);
    owner.hintAnimation = null;
  }
}
