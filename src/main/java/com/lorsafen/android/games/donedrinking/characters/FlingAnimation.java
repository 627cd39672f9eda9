package com.lorsafen.android.games.donedrinking.characters;

import android.util.FloatMath;
import com.lorsafen.android.games.animation.Task;

final class FlingAnimation extends Task
{

    float speed;
    float startOffset;
    float travel;
    float velocity;
    float deceleration;

    final CharacterEditScreen owner;

    public FlingAnimation(CharacterEditScreen owner, float velocity)
    {
        // Duration in ms is speed × 1000. Because of precedence the divisor is 1 + sqrt(|v/10000|)
        // × 10000. So v = 0 gives 0.2 (200 ms), and v = 10000 gives about 1.0 (about 1000 ms).
        super((long) (Math.max(Math.abs(velocity / (1.0f + FloatMath.sqrt(Math.abs(velocity / 10000.0f)) * 10000.0f)), 0.2f) * 1000.0f));
        this.owner = owner;
        this.velocity = velocity;

        speed = Math.max(Math.abs(velocity / (1.0f + FloatMath.sqrt(Math.abs(velocity / 10000.0f)) * 10000.0f)), 0.2f);

        startOffset = owner.bodyPosition;
        // speed is at least 0.2, so this division cannot be by zero. The travel formula reduces to
        // velocity × speed × 0.0025.
        deceleration = velocity / speed;
        travel = ((this.velocity * speed) - deceleration * speed * speed / 2.0f) * 0.005f;

        // The end is clamped to [0, bodyCount - 1] and rounded, so a fling always settles on a
        // whole item. For example, a start of 1.3 with travel 0.9 ends at 2, giving travel 0.7.
        float end = travel + startOffset;
        if (end < 0)
        {
            end = 0;
        }
        if (end > owner.bodyCount - 1)
        {
            end = owner.bodyCount - 1;
        }
        end = Math.round(end);
        travel = end - startOffset;
    }


    @Override
    public final void onFinish()
    {
        owner.flingAnimation = null;
        owner.scheduleFade(1500 + 800);
    }


    @Override
    public final void onProgress(float progress)
    {
        // Ease-out curve: by progress 0.5 it covers 75% of travel, and it arrives with zero speed.
        owner.bodyPosition = travel * (1 - (1 - progress) * (1 - progress)) + startOffset;
    }
}
