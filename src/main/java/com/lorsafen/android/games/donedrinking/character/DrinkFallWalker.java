/*
 * Drives a drinking character drawn as a sprite hierarchy through drink, walk, fall and reverse
 * phases, each backed by its own animation sequence. load builds the body, arm, torso and head
 * sprites plus three hidden hand groups used while drinking or falling, then binds the sequences
 * to them. update dispatches on state. Each start method sets the state, swaps which sprites are
 * visible and rewinds its sequence. Each phase ends by returning to STATE_NONE and firing its
 * callback. load must run before update or any start method.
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

public final class DrinkFallWalker extends Actor {

	DrinkPhase state = DrinkPhase.STATE_NONE;
	Texture texture = null;
	int reverseTime = 0;
	/**
	 * The reverse phase takes 30000 off distance over 2500 ms.
	 */
	final int reverseDistance = 30000;
	final int reverseDuration = 2500;

	ImageSprite body,leftArm,rightArm,torso,head;
	Sequence walkAnimation;
	Group handGroup, leftHandGroup, rightHandGroup;
	Sequence drinkAnimation;
	Sequence leftFallAnimation;
	Sequence reverseAnimation;
	Sequence rightFallAnimation;
	
	@Override
	public final void load(ResourcePackage resourcePackage, Scene scene, Bitmap rawTexture) {
		final Mesh cupRegion;
		final float mugCenterY;
		final float mugCenterX;
		// A supplied bitmap becomes the cup texture, with its own pivot. It is recycled right
		// after the Texture and mesh are made, so the caller must not use it afterwards. Without
		// one, package region 1 serves as the cup.
		if (rawTexture!=null) {
			texture = new Texture(rawTexture);
			cupRegion = MeshFactory.createQuadMesh(texture);
			rawTexture.recycle();
			mugCenterY = 0.833f;
			mugCenterX = 0.515f;
		} else {
			cupRegion = resourcePackage.getTextureRegion(1);
			mugCenterY = 0.85f;
			mugCenterX = 0.5f;
		}

		// body is the root. Its bottom-centre pivot sits at 400,440, the point that updateTilt
		// moves and rotates, and the other parts hang from it through setParent.
		body = new ImageSprite(resourcePackage.getTextureRegion(0), 400, 440, 12, GL10.GL_LINEAR);
		body.setPivot(0.5f, 1f);
		rightArm = new ImageSprite(cupRegion, 0, -254, 13, GL10.GL_LINEAR);
		rightArm.setPivot(mugCenterX, mugCenterY);
		rightArm.setParent(body);
		leftArm = new ImageSprite(resourcePackage.getTextureRegion(2), -26, -233, 11, GL10.GL_LINEAR);
		leftArm.setParent(body);
		leftArm.setPivot(0.8f, 0.06f);
		torso = new ImageSprite(resourcePackage.getTextureRegion(3), 28, -234, 10, GL10.GL_LINEAR);
		torso.setParent(body);
		torso.setPivot(0.15f, 0.1f);
		head = new ImageSprite(resourcePackage.getTextureRegion(4), 0, 0, 14, GL10.GL_LINEAR);
		head.setParent(torso);
		head.setPivot(0.24f, 0.1f);

		scene.add(body, 11);
		scene.add(rightArm, 11);
		scene.add(leftArm, 11);
		scene.add(torso, 11);
		scene.add(head, 11);

		final ImageSprite sleeve, mug, thumb;

		// The hand groups are hidden overlays at depth 20. handGroup sits at the body anchor for
		// drinking. The left and right groups are moved to the body's screen position when a fall
		// starts.
		handGroup = new Group(0, 0);
		handGroup.setPosition(400, 440);
		handGroup.setDepth(20);
		handGroup.setVisible(false);
		scene.add(handGroup, 11);
		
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
		
		// Prepare cup & sleeve for drinking
		sleeve = new ImageSprite(resourcePackage.getTextureRegion(7), -2, 0, 1);
		sleeve.setPivot(0.5f, 1f);
		handGroup.addChild(sleeve);
		mug = new ImageSprite(cupRegion, 0, -253, 2);
		mug.setPivot(mugCenterX, mugCenterY);
		mug.setParent(sleeve);
		handGroup.addChild(mug);
		thumb = new ImageSprite(resourcePackage.getTextureRegion(8), 9, -244, 3);
		thumb.setParent(sleeve);
		handGroup.addChild(thumb);

		// One sequence per phase, each bound to the sprites it moves.
		drinkAnimation = SequenceFactory.load(resourcePackage.getRawEntry(9));
		drinkAnimation.setTargets(sleeve,mug,thumb);

		final ImageSprite leftSleeve, leftMug, rightSleeve, rightMug, leftThumb, rightThumb;
		
		leftSleeve = new ImageSprite(resourcePackage.getTextureRegion(10), 0, 0, 1);
		leftSleeve.setPivot(0.18f, 1f);
		leftHandGroup.addChild(leftSleeve);
		leftMug = new ImageSprite(cupRegion, 43, -242, 2);
		leftMug.setPivot(mugCenterX, mugCenterY);
		leftMug.setParent(leftSleeve);
		leftHandGroup.addChild(leftMug);
		leftThumb = new ImageSprite(resourcePackage.getTextureRegion(11), 0, 0, 1);
		leftThumb.setVisible(false);
		leftThumb.setPivot(-0.27f, 1f);
		leftHandGroup.addChild(leftThumb);

		// The 'fall left' animation
		leftFallAnimation = SequenceFactory.load(resourcePackage.getRawEntry(14));
		leftFallAnimation.setTargets(leftSleeve,leftMug,leftThumb);

		rightSleeve = new ImageSprite(resourcePackage.getTextureRegion(12), -1, 1, 1);
		rightSleeve.setPivot(0.82f, 1f);
		rightHandGroup.addChild(rightSleeve);
		rightMug = new ImageSprite(cupRegion, -16, -241, 2);
		rightMug.setPivot(mugCenterX, mugCenterY);
		rightMug.setParent(rightSleeve);
		rightHandGroup.addChild(rightMug);
		rightThumb = new ImageSprite(resourcePackage.getTextureRegion(13), 0, 0, 1);
		rightThumb.setVisible(false);
		rightThumb.setPivot(1.28f, 1f);
		rightHandGroup.addChild(rightThumb);

		// The 'fall right' animation
		rightFallAnimation = SequenceFactory.load(resourcePackage.getRawEntry(15));
		rightFallAnimation.setTargets(rightSleeve, rightMug, rightThumb);

		walkAnimation = SequenceFactory.load(resourcePackage.getRawEntry(5));
		walkAnimation.setTargets(body, leftArm, rightArm, torso);

		reverseAnimation = SequenceFactory.load(resourcePackage.getRawEntry(6));
		reverseAnimation.setTargets(body, leftArm, rightArm, torso);
	}

	@Override
	public final void reset() {
		super.reset();
	}

	@Override
	public final void release() {
		// Only a texture built from a supplied bitmap is owned here and released.
		if (texture!=null) {
			texture.release();
		}
	}

	private void setPartsVisible(boolean visible) {
		body.setVisible(visible);
		leftArm.setVisible(visible);
		torso.setVisible(visible);
		head.setVisible(visible);
		rightArm.setVisible(visible);
	}


	/**
	 * Reverse runs in two stages. STATE_REVERSE plays the fall sequence of the fallen side until
	 * it is idle, then restores the body. It enters STATE_REVERSE2 with elapsedMs zeroed so that
	 * frame's time is not counted twice.
	 */
	private void updateReverse(int elapsedMs) {
		if (state == DrinkPhase.STATE_REVERSE) {
			if (direction == 1) {
				leftFallAnimation.advance(elapsedMs);
				if(leftFallAnimation.isIdle()){
					setPartsVisible(true);
					leftHandGroup.setVisible(false);
					state = DrinkPhase.STATE_REVERSE2;
					elapsedMs = 0;
				}
			} else {
				rightFallAnimation.advance(elapsedMs);
				if (rightFallAnimation.isIdle()) {
					setPartsVisible(true);
					rightHandGroup.setVisible(false);
					state = DrinkPhase.STATE_REVERSE2;
					elapsedMs = 0;
				}
			}
		}

		if (state == DrinkPhase.STATE_REVERSE2) {
			reverseTime += elapsedMs;
			// After 2500 ms the full 30000 is taken off distance, the lean is cleared and
			// reverseDone fires.
			if (reverseTime > reverseDuration) {
				distance = startDistance - reverseDistance;
				position = 0f;
				offset = 0f;
				state = DrinkPhase.STATE_NONE;
				reverseAnimation.resetSpeed();
				bounce = 0;
				reverseDone.onDone();
			} else {
				// r runs from 0 to 1 over the phase. bounce rises to 0.4 at r=0.8 and falls back
				// to 0 at r=1. At r=0.4, fromPeak is 0.5 and bounce is 0.3.
				float r = (float) reverseTime / (float) reverseDuration;
				{
					if (r < 0.8f) {
						float fromPeak = 1f - (r / 0.8f);
						bounce = (1f - fromPeak * fromPeak) * 0.4f;
					} else {
						float fromPeak = (r - 0.8f) / 0.2f;
						bounce = (1f - fromPeak * fromPeak) * 0.4f;
					}
				}
				
				// Distance drops with r squared, so at r=0.5 it is 7500 below startDistance.
				distance = startDistance - (int) (reverseDistance * r * r);
				// Each frame the reverse sequence is rewound and re-advanced by the total phase
				// time at speed 1+r, instead of being stepped from the last frame.
				reverseAnimation.clear();
				reverseAnimation.jumpTo(0);
				reverseAnimation.setSpeed(1f + r);
				reverseAnimation.advance((long) (reverseDuration * r));

				// cos sweeps three quarters of a cycle, with amplitude shrinking to 2/3, signed by
				// direction. At r=0 with direction 1, position is 25 and offset 10, a lean of 15.
				float amplitude = 1f - r / 3f;
				float angle = FloatMath.cos(r * 1.5f * 3.1415927f) * amplitude * direction;
				position = angle * 100f * 0.25f;
				offset = angle * 100f / 10f;
				updateTilt();
			}
		}
	}

	/**
	 * atan(lean/200) is scaled by 0.7, so a lean of 200 gives about 0.55 rad, or 31.5 degrees. The
	 * body's x is offset+400.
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
		// STATE_NONE does nothing, so the actor holds its pose until a start method runs.
		switch (state) {
		case STATE_DRINK:
			drinkAnimation.advance(elapsedMs);
			if (drinkAnimation.isIdle()) {
				state = DrinkPhase.STATE_NONE;
				drinkDone.onDone();
			}
			break;
		case STATE_WALK:
			this.step(elapsedMs, leanInput);
			break;
		case STATE_FALL:
			// direction latched by step picks the side: 1 plays the left fall and -1 the right.
			if (direction == 1){
				leftFallAnimation.advance(elapsedMs);
				if (leftFallAnimation.isIdle()){
					state = DrinkPhase.STATE_NONE;
					fallDone.onDone();
				}
			}

			if (direction == -1) {
				rightFallAnimation.advance(elapsedMs);
				if (rightFallAnimation.isIdle()){
					state = DrinkPhase.STATE_NONE;
					fallDone.onDone();
				}
			}
			break;
		case STATE_REVERSE:
		case STATE_REVERSE2:
			this.updateReverse(elapsedMs);
			break;
		}
	}

	/**
	 * distance at the moment startReverse ran. The reverse phase counts down from it.
	 */
	int startDistance;

	@Override
	public final void step(int elapsedMs, float leanInput) {
		super.step(elapsedMs,leanInput);
		walkAnimation.advance(elapsedMs);

		updateTilt();

		if (direction != 0) {
			state = DrinkPhase.STATE_NONE;
			walkDone.onDone();
		}
	}

	@Override
	public final void startDrink() {
		state = DrinkPhase.STATE_DRINK;
		direction = 0;
		// The standing body is hidden while handGroup shows the drink. jumpTo(0) followed by
		// advance(0) applies the first frame at once.
		setPartsVisible(false);
		handGroup.setVisible(true);
		drinkAnimation.jumpTo(0);
		drinkAnimation.advance(0);
	}

	@Override
	public final void startWalk() {
		state = DrinkPhase.STATE_WALK;
		handGroup.setVisible(false);
		setPartsVisible(true);
		walkAnimation.jumpTo(0);
		walkAnimation.advance(0);
		// Resets physics, score and difficulty for the new walk. distance is kept.
		super.reset();
	}

	@Override
	public final void startFall() {
		state = DrinkPhase.STATE_FALL;
		walkAnimation.clear();
		setPartsVisible(false);

		// The group for the fallen side is placed at the body's current screen x, so the fall
		// starts where the body was.
		if (direction == 1) {
			leftHandGroup.setVisible(true);
			leftHandGroup.setPosition(offset + 400f, 440);
			leftFallAnimation.jumpTo(0);
			leftFallAnimation.advance(0);
		} else {
			rightHandGroup.setVisible(true);
			rightHandGroup.setPosition(offset + 400f, 440);
			rightFallAnimation.jumpTo(0);
			rightFallAnimation.advance(0);
		}
	}

	@Override
	public final void startReverse() {
		reverseTime = 0;
		state = DrinkPhase.STATE_REVERSE;
		startDistance = this.distance;

		// The fall sequence of the fallen side is repositioned with jumpTo(1) before STATE_REVERSE
		// replays it.
		if (direction == 1) {
			leftFallAnimation.jumpTo(1);
		} else {
			rightFallAnimation.jumpTo(1);
		}

		// Applies the first reverse frame immediately.
		updateReverse(0);
	}
}
