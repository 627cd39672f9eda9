/*
 * Runs once per frame for a ScrollableContent and works directly on its package-private scroll
 * fields. It slows and moves the content during a fling, and samples drag velocity while a finger
 * is down.
 */
package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.animation.Updatable;

final class ScrollFrameListener extends Updatable
{
	final ScrollableContent owner;
	
	ScrollFrameListener( final ScrollableContent _owner )
	{
		owner = _owner;
	}

	@Override
	public final void update( final long elapsedTime )
	{
		if ( ScrollState.eNone == owner.state )
		{
		}
		else if ( ScrollState.eAutoScrolling == owner.state )
		{
			final float dAccelX = owner.accelX * elapsedTime;
			final float dAccelY = owner.accelY * elapsedTime;
			float speedX = owner.velocityX;
			float speedY = owner.velocityY;
			float newSpeedX, newSpeedY;
			
			// If this frame's deceleration would reverse the sign, that axis stops at zero.
			if ( Math.abs( dAccelX ) >= Math.abs( owner.velocityX ) )
			{
				newSpeedX = 0.0f;
			}
			else
			{
				newSpeedX = speedX + dAccelX;
			}
			
			if ( Math.abs( dAccelY ) >= Math.abs( owner.velocityY ) )
			{
				newSpeedY = 0.0f;
			}
			else
			{
				newSpeedY = speedY + dAccelY;
			}
			
			// The move is the average of the old and new speeds times the elapsed time. With
			// velocityY 0.5, accelY -0.0007 and 16 elapsed, the new speed is 0.4888 and the step
			// is (0.5 + 0.4888) * 16 / 2 ≈ 7.9.
			speedX = owner.velocityX + newSpeedX;
			speedY = owner.velocityY + newSpeedY;
			if ( owner.clampScroll( speedX * elapsedTime / 2.0f, speedY * elapsedTime / 2.0f )
			  || ( 0.0f == newSpeedX && 0.0f == newSpeedY ) )
			{
				owner.state = ScrollState.eNone;
			}
			
			owner.velocityX = newSpeedX;
			owner.velocityY = newSpeedY;
		}
		else
		{
			// sample the drag velocity periodically while the touch is held
			owner.elapsedTime += elapsedTime;
			
			if ( owner.elapsedTime > 80 )
			{
				// Example: an anchor 40 pixels past the saved point after 100 elapsed gives a
				// velocity of 0.4.
				owner.velocityX = (owner.anchorX - owner.savedX) / owner.elapsedTime;
				owner.velocityY = (owner.anchorY - owner.savedY) / owner.elapsedTime;
				owner.commitScrollPosition();
				owner.elapsedTime = 0;
			}
		}
	}
}
