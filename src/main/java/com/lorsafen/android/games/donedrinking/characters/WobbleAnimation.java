/*
 * Sets the owner's rotation over 200 ms along a quarter sine wave, rising from 0 to nearly 1,
 * since sin(1.57) ≈ 0.9999997, or falling back to 0 when reverse is set.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.util.FloatMath;
import com.lorsafen.android.games.animation.NotifyingTask;

final class WobbleAnimation extends NotifyingTask
{

    boolean reverse;

    final CharacterEditScreen owner;

    public WobbleAnimation(CharacterEditScreen owner, boolean reverse)
    {
        super(200);
        this.owner = owner;
        this.reverse = reverse;
    }

    @Override
    public final void onProgress(float progress)
    {
        if (reverse)
        {
            progress = 1.0f - progress;
        }
        owner.rotation = FloatMath.sin(progress * 1.57f);
    }

}
