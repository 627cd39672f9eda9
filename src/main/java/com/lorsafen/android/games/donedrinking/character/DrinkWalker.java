/*
 * Variant of the drinking character that drives every phase from one sequence of named clips,
 * switching clips by name and retargeting sprites. load builds the standing hierarchy plus two
 * hidden fall groups, and update dispatches on a WalkState. A walk starts with an intro clip
 * before any physics runs, and a fall retargets the sequence to the sprite of the fallen side.
 * Reversing runs in three stages: the fall reverse clip, a timed backward stagger, then an end
 * clip before reverseDone fires. load must run before update or any start method.
 */
package com.lorsafen.android.games.donedrinking.character;

import android.graphics.Bitmap;
import android.util.FloatMath;

import com.lorsafen.android.games.animation.Sequence;
import com.lorsafen.android.games.animation.SequenceFactory;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.graphics.Mesh;

import javax.microedition.khronos.opengles.GL10;

public final class DrinkWalker extends Actor {

	WalkState state = WalkState.STATE_NONE;
	Texture texture = null;
	int reverseWalkTime = 0;
	int reverseTime = 0;
	final int reverseDistance = 30000;
	/**
	 * The reverse stagger lasts 2300 ms and takes 30000 off distance.
	 */
	final int reverseDuration = 2300;

	/**
	 * Time walked since the last blink clip.
	 */
	int blinkTimer = 0;
	ImageSprite head,leftArm,rightArm,torso, body,hat,mug;
	Sequence animation;
	Group leftHandGroup, rightHandGroup;
	ImageSprite leftFoot;
	ImageSprite rightFoot;
	
	@Override
	public final void load(ResourcePackage resourcePackage, Scene scene, Bitmap rawTexture) {
		final Mesh cupRegion;
		final float mugCenterY;
		// A supplied bitmap becomes the cup texture and is recycled right after the Texture and
		// mesh are made. Otherwise package region 3 is used. The pivot height differs between the
		// two.
		if (rawTexture!=null) {
			texture = new Texture(rawTexture);
			cupRegion = MeshFactory.createQuadMesh(texture);
			rawTexture.recycle();
			mugCenterY = 0.9f;
		} else {
			cupRegion = resourcePackage.getTextureRegion(3);
			mugCenterY = 0.87f;
		}
		
		// body is the root, anchored at 400,440, and updateTilt moves it. torso hangs from body;
		// head, arms and mug hang from torso; hat hangs from leftArm.
		body = new ImageSprite(resourcePackage.getTextureRegion(1), 400, 440, 13, GL10.GL_LINEAR);
		body.setPivot(0.5f, 1f);
		torso = new ImageSprite(resourcePackage.getTextureRegion(2), 0, -118, 12, GL10.GL_LINEAR);
		torso.setPivot(0.38f, 0.92f);
		torso.setParent(body);
		head = new ImageSprite(resourcePackage.getTextureRegion(5), -26, -68, 10, GL10.GL_LINEAR);
		head.setPivot(0.9f, 0.05f);
		head.setParent(torso);
		leftArm = new ImageSprite(resourcePackage.getTextureRegion(4), 64, -41, 11, GL10.GL_LINEAR);
		leftArm.setPivot(0.37f, 0.9f);
		leftArm.setParent(torso);
		hat = new ImageSprite(resourcePackage.getTextureRegion(0), -22, -50, 16, GL10.GL_LINEAR);
		hat.setParent(leftArm);
		rightArm = new ImageSprite(resourcePackage.getTextureRegion(6), 0, -81, 14, GL10.GL_LINEAR);
		rightArm.setPivot(0.5f, 0.3f);
		rightArm.setParent(torso);
		mug = new ImageSprite(cupRegion, 0, -69, 15, GL10.GL_LINEAR);
		mug.setPivot(0.5f, mugCenterY);
		mug.setParent(torso);
		
		scene.add(body, 11);
		scene.add(torso, 11);
		scene.add(head, 11);
		scene.add(leftArm, 11);
		scene.add(hat, 11);
		scene.add(rightArm, 11);
		scene.add(mug, 11);

		
		leftHandGroup = new Group(0, 0);
		leftHandGroup.setPosition(0, 0);
		leftHandGroup.setDepth(20);
		leftHandGroup.setVisible(false);
		
		scene.add(leftHandGroup, 11);
		rightHandGroup = new Group(0, 0);
		rightHandGroup.setPosition(0, 0);
		rightHandGroup.setDepth(20);
		rightHandGroup.setVisible(false);
		scene.add(rightHandGroup, 11);

		final ImageSprite leftSleeve, leftMug, leftThumb, rightSleeve, rightThumb;
		// Cup & sleeve sprites for the fall animations
		leftSleeve = new ImageSprite(resourcePackage.getTextureRegion(7), -1, 9, 1);
		leftSleeve.setPivot(0, 1);
		leftHandGroup.addChild(leftSleeve);
		// leftFoot and rightFoot use the cup mesh. startFall retargets the sequence to them.
		leftFoot = new ImageSprite(cupRegion, 123, -149, 2);
		leftFoot.setPivot(0.5f, mugCenterY);
		leftFoot.setParent(leftSleeve);
		leftHandGroup.addChild(leftFoot);
		leftMug = new ImageSprite(resourcePackage.getTextureRegion(8), 191, -5, 3);
		leftMug.setPivot(0, 1);
		leftMug.setParent(leftSleeve);
		leftHandGroup.addChild(leftMug);
		leftThumb = new ImageSprite(resourcePackage.getTextureRegion(9), 227, -4, 4);
		leftThumb.setPivot(0, 1);
		leftThumb.setParent(leftSleeve);
		leftHandGroup.addChild(leftThumb);

		rightSleeve = new ImageSprite(resourcePackage.getTextureRegion(10), 18, 23, 1);
		rightSleeve.setPivot(1, 1);
		rightHandGroup.addChild(rightSleeve);
		rightFoot = new ImageSprite(cupRegion, -139, -182, 2);
		rightFoot.setPivot(0.5f, mugCenterY);
		rightFoot.setParent(rightSleeve);
		rightHandGroup.addChild(rightFoot);
		rightThumb = new ImageSprite(resourcePackage.getTextureRegion(11), -294, -135, 3);
		rightThumb.setVisible(false);
		rightThumb.setPivot(0, 0);
		rightHandGroup.addChild(rightThumb);

		
		// One sequence carries all clips. startFall and the reverse phase call setTarget with
		// other sprites.
		animation = SequenceFactory.load(resourcePackage.getRawEntry(12));
		animation.setTargets(mug, head, hat, body, leftSleeve, leftMug, leftThumb, rightSleeve, rightThumb);
	}

	@Override
	public final void reset() {
		super.reset();
	}

	@Override
	public final void release() {
		if (texture!=null) {
			texture.release();
		}
	}

	private void setPartsVisible(boolean visible) {
		body.setVisible(visible);
		torso.setVisible(visible);
		head.setVisible(visible);
		leftArm.setVisible(visible);
		rightArm.setVisible(visible);
		hat.setVisible(visible);
		mug.setVisible(visible);
	}


	/**
	 * Unlike DrinkFallWalker, elapsedMs is not zeroed when STATE_REVERSE ends, so the same time
	 * also advances STATE_REVERSE2 in that call.
	 */
	private void updateReverse(int elapsedMs) {
		if (state == WalkState.STATE_REVERSE) {
			reverseTime += elapsedMs;

			// The clip speeds up as it runs: after 750 ms the speed is 1.5.
			float r = reverseTime / 1500f;
			animation.setSpeed(1f + r);
			animation.advance(elapsedMs);
			if (animation.isIdle()){
				setPartsVisible(true);
				leftHandGroup.setVisible(false);
				rightHandGroup.setVisible(false);
				// The sequence is pointed back at mug, after startFall pointed it at a foot
				// sprite.
				animation.setTarget(mug);
				state = WalkState.STATE_REVERSE2;
			}
		}

		if (state == WalkState.STATE_REVERSE2) {
			reverseWalkTime += elapsedMs;
			// After 2300 ms the distance penalty completes, the lean is cleared and walk_rev_end
			// is queued. The return means STATE_REVERSE3 starts on the next call.
			if (reverseWalkTime > reverseDuration) {
				distance = startDistance - reverseDistance;
				position = 0f;
				offset = 0f;
				state = WalkState.STATE_REVERSE3;
				animation.resetSpeed();
				animation.clear();
				animation.jumpToName("walk_rev_end");
				bounce = 0;
				return;
			} else {
				// Same bounce curve as the other walker: 0 at both ends and 0.4 at r=0.8.
				float r = (float) reverseWalkTime / (float) reverseDuration;
				{
					if (r < 0.8f) {
						float fromPeak = 1f - (r / 0.8f);
						bounce = (1f - fromPeak * fromPeak) * 0.4f;
					} else {
						float fromPeak = (r - 0.8f) / 0.2f;
						bounce = (1f - fromPeak * fromPeak) * 0.4f;
					}
				}

				// Distance drops with r squared. walk_reverse is re-sampled from its start each
				// frame at speed 1+r.
				distance = startDistance - (int) (reverseDistance * r * r);
				animation.clear();
				animation.jumpToName("walk_reverse");
				animation.setSpeed(1f + r);
				animation.advance((long) (reverseDuration * r));

				// The swing is ten times wider than in DrinkFallWalker. At r=0 with direction 1,
				// position is 250 and offset 100, a lean of 150 that updateTilt turns into about
				// 0.45 rad.
				float amplitude = 1f - r / 3f;
				float angle = FloatMath.cos(r * 1.5f * 3.1415927f) * amplitude * direction;
				position = angle * 100f * 2.5f;
				offset = (angle * 100f) / 1f;
				updateTilt();
			}
		}

		// The last stage plays walk_rev_end, then resets body to frame 0 and fires reverseDone.
		if (state == WalkState.STATE_REVERSE3) {
			animation.advance(elapsedMs);
			if (animation.isIdle()) {
				state = WalkState.STATE_NONE;
				body.setFrame(0);
				reverseDone.onDone();
			}
		}
	}

	/**
	 * Same tilt mapping as DrinkFallWalker: atan(lean/200)*0.7 radians, shown in degrees, with the
	 * body at offset+400.
	 */
	private void updateTilt() {
		angle = Math.atan((position - offset) / 200.0) * 0.7;

		float d = (float) (angle / Math.PI * 180f);

		screenX = offset + 400f;

		body.setPosition(screenX, 440);
		body.setRotation(d);
	}

	@Override
	public final void update(int elapsedMs, float leanInput) {
		// Both walk states go through step, which handles the intro clip.
		switch (state) {
		case STATE_DRINK:
			animation.advance(elapsedMs);
			if (animation.isIdle()) {
				state = WalkState.STATE_NONE;
				drinkDone.onDone();
			}
			break;
		case STATE_START_WALK:
		case STATE_WALK:
			this.step(elapsedMs, leanInput);
			break;
		case STATE_FALL:
			animation.advance(elapsedMs);
			if (animation.isIdle()){
				state = WalkState.STATE_NONE;
				fallDone.onDone();
			}
			break;
		case STATE_REVERSE:
		case STATE_REVERSE2:
		case STATE_REVERSE3:
			updateReverse(elapsedMs);
			break;
		}
	}

	int startDistance;

	@Override
	public final void step(int elapsedMs, float leanInput) {
		// No physics runs while walk_start plays. When it goes idle, the walk clip starts and
		// elapsedMs is zeroed so the finishing frame adds no movement or score.
		if (state == WalkState.STATE_START_WALK) {
			animation.advance(elapsedMs);
			if (!animation.isIdle()) {
				return;
			}
			state = WalkState.STATE_WALK;
			animation.clear();
			animation.jumpToName("walk");
			elapsedMs = 0;
			blinkTimer = 0;
		}

		super.step(elapsedMs,leanInput);

		blinkTimer += elapsedMs;
		// After each 2000 ms of walking, the blink clip is jumped to and then advanced with the
		// frame.
		if (blinkTimer>2000) {
			animation.jumpToName("blink");
			blinkTimer = 0;
		}

		animation.advance(elapsedMs);

		updateTilt();

		// A latched fall direction ends the walk and fires walkDone.
		if (direction != 0) {
			state = WalkState.STATE_NONE;
			walkDone.onDone();
		}
	}

	@Override
	public final void startDrink() {
		state = WalkState.STATE_DRINK;
		direction = 0;
		// The standing sprites stay visible while drinking, and the drink clip plays on the shared
		// sequence.
		setPartsVisible(true);
		animation.clear();
		animation.jumpToName("drink");
		animation.advance(0);
	}

	@Override
	public final void startWalk() {
		state = WalkState.STATE_START_WALK;
		animation.clear();
		animation.jumpToName("walk_start");
		animation.advance(0);
		// Resets physics, score and difficulty; distance is kept.
		super.reset();
	}

	@Override
	public final void startFall() {
		state = WalkState.STATE_FALL;
		animation.clear();
		setPartsVisible(false);

		// direction 1 uses the left group and fall_left; any other value uses the right group.
		if (direction == 1) {
			leftHandGroup.setVisible(true);
			leftHandGroup.setPosition(offset + 400f, 440);
			animation.setTarget(leftFoot);
			animation.jumpToName("fall_left");
			animation.advance(0);
		} else {
			rightHandGroup.setVisible(true);
			rightHandGroup.setPosition(offset + 400f, 440);
			animation.setTarget(rightFoot);
			animation.jumpToName("fall_right");
			animation.advance(0);
		}
	}

	@Override
	public final void startReverse() {
		reverseWalkTime = 0;
		reverseTime = 0;
		state = WalkState.STATE_REVERSE;
		animation.clear();
		// startDistance anchors the countdown in STATE_REVERSE2. Both timers restart, so each
		// reverse starts fresh.
		startDistance = this.distance;

		if (direction == 1) {
			animation.jumpToName("fall_left_reverse");
		} else {
			animation.jumpToName("fall_right_reverse");
		}
		updateReverse(0);
	}
}
