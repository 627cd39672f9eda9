/*
 * Runs each time the options screen's 600 ms timer ends: while sfxPlaying is true it starts one of
 * the two test clips at random, and in every case it reschedules the timer.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.Task;

final class SfxTickTask extends EndListener
{
  final OptionsScreen owner;
  
  SfxTickTask(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void onEnd(Task theTimer)
  {
    if (owner.sfxPlaying)
    {
      owner.sfxClips[owner.random.nextInt(2)].start();
    }
    theTimer.schedule();
  }
}
