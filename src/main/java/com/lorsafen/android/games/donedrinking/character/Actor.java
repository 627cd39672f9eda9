/*
 * Shared balance physics, scoring and difficulty ramp for a walking character, with hooks that
 * subclasses override for loading, per-frame updates and phase starts. step integrates two coupled
 * values, position and offset, and their difference is the lean. Scoring, the tilt push and fall
 * detection all come from that lean. reset must run before step, because it sets the interval,
 * gains and scale that step reads.
 */
package com.lorsafen.android.games.donedrinking.character;

import android.graphics.Bitmap;

import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;

import java.util.Random;

public class Actor {
	float offset;
	float position;
	float offsetVelocity;
	float positionVelocity;
	int score;
	float pushFactor;
	float pushForce;
	float scale;
	float tiltForce;
	float balanceGain;
	float sway;
	int interval;
	int elapsed;
	float bounce;

	/**
	 * Accumulated progress. Unlike score, reset does not clear it, so it carries across walks.
	 */
	int distance = 0;

	double angle;
	float screenX;

	/**
	 * 0 while balanced. step latches 1 when the lean exceeds +300 and -1 when it drops below -300.
	 */
	int direction;

	Callback drinkDone;
	Callback walkDone;
	Callback fallDone;
	Callback reverseDone;

	Random random = new Random();

	public Actor() {
	}

	public void load(ResourcePackage resources, Scene scene, Bitmap bitmap) {
	}

	public void update(int elapsedMs, float leanInput) {
	}

	public final int getScore() {
		return score;
	}

	public void step(int elapsedMs, float leanInput) {
		if (elapsedMs > 0) {
			// Progress is the cosine of lean/185. Upright over 16 ms gives dx 16 and dd 24. A lean
			// past about 290 makes the cosine negative, so no progress is made.
			double leanAngle = (position - offset) / 185.0;
			double dx = Math.cos(leanAngle) * elapsedMs;
			int dd = (int) (dx * 1.5);
			if (dd > 0) {
				score += dd;
				distance += dd;
			}

			float dt = elapsedMs / 1000f;
			// Random sway scaled by pushFactor, plus player input scaled by pushForce, plus a push
			// that grows with the current lean, so an uncorrected tilt feeds itself.
			float acceleration = sway * pushFactor + pushForce * leanInput;
			float tiltPush = tiltForce * (position - offset) / 200f;
			acceleration += tiltPush;
			positionVelocity += (acceleration - positionVelocity * 0.4f) * dt;
			// offset chases position with gain balanceGain, which pulls the lean back toward zero.
			// Both velocities are damped before use.
			offsetVelocity += ((position - offset) * balanceGain - offsetVelocity * 0.8f) * dt;

			float newOffset = offset + offsetVelocity * dt * scale;
			if (newOffset > 100f) {
				newOffset = 100f;
			} else if (newOffset < -100f) {
				newOffset = -100f;
			}
			// Velocity is recomputed from the clamped move so it cannot build up against the ±100
			// limit. scale must be non-zero, which reset ensures.
			offsetVelocity = (newOffset - offset) / dt / scale;
			offset = newOffset;

			// Position moves with scale squared, so each 0.2% growth speeds position more than
			// offset.
			position += positionVelocity * dt * scale * scale;

			elapsed += elapsedMs;
			// Every interval ms the sway is redrawn in -100..100 and the difficulty steps up.
			if (elapsed > interval) {
				sway = random.nextInt(201) - 100;
				elapsed = 0;
				scale *= 1.002f;
				tiltForce += 3f;

				// Interval shrinks by 5 ms per started 250 ms. From 1400, 1649/250 is 6, so it
				// drops by 30 to 1370.
				interval -= (interval + 249) / 250 * 5;
				if (interval > 700) {
					balanceGain -= 0.035f;
					pushForce += 2.6f;
					pushFactor += 0.027f;
				} else if (interval > 500) {
					balanceGain -= 0.025f;
					pushForce += 1.6f;
					pushFactor += 0.009f;
				} else {
					pushFactor += 0.001f;
					pushForce += 1.4f;
				}
			}

			// Once the lean passes ±300 the fall side is latched; only reset clears it here.
			if (position - offset > 300) {
				direction = 1;
			}
			if (offset - position > 300) {
				direction = -1;
			}
		}
	}

	public final double getAngle() {
		return angle;
	}

	public final float getScreenX() {
		return screenX;
	}

	public void startDrink() {
	}

	public void startWalk() {
	}

	public void startFall() {
	}

	public void startReverse() {
	}

	/**
	 * Subclasses call these listeners with no null check, so all four must be set before a phase
	 * ends.
	 */
	public final void setCallbacks(Callback drinkDone, Callback walkDone, Callback fallDone, Callback reverseDone) {
		this.drinkDone = drinkDone;
		this.walkDone = walkDone;
		this.fallDone = fallDone;
		this.reverseDone = reverseDone;
	}

	public final int getDistance() {
		return distance;
	}

	public final float getBounce() {
		return bounce;
	}

	/**
	 * Starting values for a new walk. distance, bounce, angle and screenX are left as they are.
	 */
	public void reset() {
		offset = 0f;
		position = 0f;
		offsetVelocity = 0f;
		positionVelocity = 0f;
		score = 0;
		elapsed = 0;
		interval = 1400;
		scale = 1f;
		sway = 0;
		pushFactor = 0.97f;
		pushForce = 500f;
		balanceGain = 3.55f;
		tiltForce = 68f;
		direction = 0;
	}

	public void release() {
	}
}
