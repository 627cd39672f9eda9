package com.lorsafen.android.games.donedrinking.character;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.util.FloatMath;

import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.animation.Sequence;
import com.lorsafen.android.games.animation.SequenceFactory;

/**
 * <p>
 * This is the class that manages the character and draws his various animated
 * states (walking, drinking, falling and the reversed fall).<br>
 * It uses either a Sequence object or a computed motion to animate depending
 * on its current state.
 * </p>
 * <p>
 * The body is made of several images in sprites, attached in a transformation
 * tree so they move when the parent is moved. Drinking and falling are drawn
 * with separate groups. An optional bitmap replaces the built-in hand image.
 * </p>
 */

public final class DrinkScene extends Actor {	
	
	/**
	 * Distance when startReverse ran; the reverse always ends at startPos minus reverseDistance.
	 */
	int startPos;	
	ImageSprite head,walkLeg, body,  drinkArm, hand;
	Group drinkRoot, fallRightRoot, fallLeftRoot;
	/**
	 * Both are in seconds. totalTime picks the head frames; cycleTime is the position inside the
	 * current hand cycle.
	 */
	float totalTime = 0,cycleTime = 0;	
	Sequence drinkAnim, fallRightAnim, fallLeftAnim;
	final int startIndex = 0;
	final int stepCount = 1;
	/**
	 * 0 plays the 6 s hand cycle, 1 the 1 s alternate cycle.
	 */
	int useAltFrames = 0;
	ScenePhase state = ScenePhase.STATE_NONE;
	Texture bitmapTexture=null;
	int reverseElapsed=0;
	final int reverseDistance=30000;
	
	/**
	 * Loads the resources needed for the character. Called during the loading
	 * screen.
	 * 
	 * @param resources
	 *            resources object obtained from the package
	 * @param scene
	 *            scene the sprites and groups are added to
	 * @param bitmap
	 *            optional hand image, or null to use the built-in one
	 */
	@Override
	public final void load(ResourcePackage resources, Scene scene, Bitmap bitmap) {

		Mesh textureHead = resources.getTextureRegion(0);
		Mesh textureTorso = resources.getTextureRegion(1);
		Mesh textureDrinkerLeg = resources.getTextureRegion(3);
		Mesh textureDrinkerArm = resources.getTextureRegion(4);
		Mesh textureHand;
		float mpx, mpy;
		
		// Two possible hand images, one optional from the given bitmap
		if (bitmap != null) {
			// The bitmap is recycled right after the texture is made, so callers must not use it
			// after load. release() frees bitmapTexture.
			bitmapTexture = new Texture(bitmap);
			textureHand = MeshFactory.createQuadMesh(bitmapTexture);
			bitmap.recycle();
			// The given hand image needs its own pivot. mpx and mpy are reused for all four hand
			// sprites so they line up.
			mpx=0.56f;
			mpy=0.924f;
		} else {			
			// ...and the regular built in hand as backup
			textureHand = resources.getTextureRegion(2);
			mpx=0.5f;
			mpy=0.9f;
		}
	
		// Head is the root of the walking tree. Its 400,440 matches drinkRoot and the 400 screen
		// centre used by updateWalkPose.
		head = new ImageSprite(textureHead, 400.0f, 440.0f, 12,GLES10.GL_LINEAR);		
		head.setPivot(0.5f, 1.0f);

		// ...torso to the head, hand and leg to the torso
		body = new ImageSprite(textureTorso, -58.0f, -181.0f, 11,GLES10.GL_LINEAR);
		body.setParent(head);

		// hand on body
		hand = new ImageSprite(textureHand, 54.0f, 7.0f, 12,GLES10.GL_LINEAR);		
		hand.setParent(body);
        hand.setPivot(mpx, mpy);
		
		// drinker on body
		drinkArm = new ImageSprite(textureDrinkerArm, 32.0f, 30.0f, 10,GLES10.GL_LINEAR);
		drinkArm.setParent(body);
		drinkArm.setPivot(0.9f, 0.33f);

		// leg on body
		walkLeg = new ImageSprite(textureDrinkerLeg, 100.0f, 56.0f, 12,GLES10.GL_LINEAR);
		walkLeg.setParent(body);
		walkLeg.setPivot(0.5f, 0.6f);
		
		scene.add( walkLeg,11);
		scene.add( body, 11);
		scene.add( drinkArm,11);
		scene.add( hand,11);
		scene.add( head, 11);
		
		// Create root nodes
		drinkRoot = new Group(0.0f, 0.0f);
		drinkRoot.setPosition(400.0f, 440.0f);
		drinkRoot.setDepth(20);
		// The drink and fall groups start hidden. Each start method swaps them against the walking
		// body.
		drinkRoot.setVisible(false);
		scene.add(drinkRoot, 11);

		fallRightRoot = new Group(0.0f, 0.0f);
		fallRightRoot.setPosition(0.0f, 0.0f);
		fallRightRoot.setDepth(20);
		fallRightRoot.setVisible(false);
		scene.add(fallRightRoot, 11);

		fallLeftRoot = new Group(0.0f, 0.0f);
		fallLeftRoot.setPosition(0.0f, 0.0f);
		fallLeftRoot.setDepth(20);
		fallLeftRoot.setVisible(false);
		scene.add(fallLeftRoot, 11);

		// drinking
		ImageSprite drinkTorso = new ImageSprite(resources.getTextureRegion(5), 0.0f,0.0f, 1);
		drinkTorso.setPivot(0.5f, 1.0f);
		drinkRoot.addChild(drinkTorso);

		ImageSprite drinkHand = new ImageSprite(textureHand, -3.0f, -175.0f, 2);		
		drinkHand.setPivot(mpx, mpy);
		drinkRoot.addChild(drinkHand);

		ImageSprite cupSprite = new ImageSprite(resources.getTextureRegion(6), 5.0f,	-204.0f, 3);		
		drinkRoot.addChild(cupSprite);

		drinkAnim = SequenceFactory.load(resources.getRawEntry(7));
		drinkAnim.setTargets(drinkHand, cupSprite);

		// fall right
		ImageSprite fallRightTorso = new ImageSprite(resources.getTextureRegion(8), 0.0f, 0.0f, 1);		
		fallRightTorso.setPivot(0.1f, 0.9f);
		fallRightRoot.addChild(fallRightTorso);

		ImageSprite fallRightHand = new ImageSprite(textureHand, 105.0f, -157.0f, 2);		
		fallRightHand.setPivot(mpx, mpy);
		fallRightHand.setParent(fallRightTorso);		
		fallRightRoot.addChild(fallRightHand);
		
		fallRightAnim = SequenceFactory.load(resources.getRawEntry(10));
		fallRightAnim.setTargets(fallRightTorso, fallRightHand);

		// fall left
		ImageSprite fallLeftTorso = new ImageSprite(
				resources.getTextureRegion(9), 0.0f, 0.0f, 1);
		fallLeftTorso.setPivot(0.9f, 0.94f);
		fallLeftRoot.addChild(fallLeftTorso);				

		ImageSprite fallLeftHand = new ImageSprite(textureHand, -109.0f, -154.0f, 2);		
		fallLeftHand.setPivot(mpx, mpy);
		fallLeftHand.setParent(fallLeftTorso);
		fallLeftRoot.addChild(fallLeftHand);
		
		fallLeftAnim = SequenceFactory.load(resources.getRawEntry(11));
		fallLeftAnim.setTargets(fallLeftHand, fallLeftTorso);
	}

	public DrinkScene() {
		super();
		bitmapTexture=null;
	}
	
	/**
	 * Releases the texture made from the given hand bitmap, if there is one.
	 */
	@Override
	public final void release() {
		// Only the texture built from a given bitmap is released here.
		if(bitmapTexture!=null){
			bitmapTexture.release();	
		}
	}	
	
	/**
	 * The drink and fall groups are not touched here.
	 */
	private void setBodyVisible(boolean flag){
		body.setVisible(flag);
		head.setVisible(flag);
		drinkArm.setVisible(flag);
		walkLeg.setVisible(flag);
		hand.setVisible(flag);
	}
	
	/**
	 * This method updates the character state once per frame with the time it
	 * elapsed in milliseconds.<br>
	 * 
	 * It updates the animation of the current state and triggers events to let
	 * the rest of the app know when an animation has finished.
	 */
	@Override
	public final void update(int dt, float leanInput) {

		switch (state ) {

		case STATE_WALK:
			step(dt,leanInput);
			break;

		case STATE_DRINK:
			// Update animation
			drinkAnim.advance(dt);

			// Returning to STATE_NONE makes drinkDone fire only once, since update ignores that
			// phase.
			if (drinkAnim.isIdle()){
				state= ScenePhase.STATE_NONE;
				drinkDone.onDone();
			}
			break;

		case STATE_FALL:
			if (direction == 1) {
				// Update animation
				fallRightAnim.advance(dt);

				if (fallRightAnim.isIdle()) {
					state= ScenePhase.STATE_NONE;
					fallDone.onDone();
				}
			}
			if (direction == -1) {
				// Update animation
				fallLeftAnim.advance(dt);

				if (fallLeftAnim.isIdle()) {
					state= ScenePhase.STATE_NONE;
					fallDone.onDone();
				}
			}			
			break;
		case STATE_REVERSE:
			updateReverse(dt);
			break;
		default:
		}
		
	}

	/**
	 * Advances the walk animation; ends the walk once a direction is set.
	 */
	@Override
	public final void step(int delta,float leanInput) {		
		super.step(delta,leanInput);
		
		// delta is in milliseconds.
		float frameTime=delta/1000.0f;
		totalTime+=frameTime;
		cycleTime+=frameTime;			
		
		updateWalkPose(position,offset,totalTime,true);
		// Walking continues while direction is 0. Any other value ends the walk and fires walkDone
		// once.
		if (direction == 0) {			
			return;
		}
		state= ScenePhase.STATE_NONE;
		walkDone.onDone();		
	}


	private void updateWalkPose(float position,float waveOffset,float fpos,boolean updateHand) {
		
		
		double travelRadius = 200.0;
		
		// Calculate angle based upon total travel
		angle = Math.atan((position - waveOffset) / travelRadius);
		// Convert to degrees
		float degreeAngle = (float) (angle / Math.PI * 180.0f);
		screenX = waveOffset + 400.0f;
		head.setPosition(screenX, 440.0f);

		// Update all rotations according to new angle
		head.setRotation(degreeAngle);
		drinkArm.setRotation(degreeAngle);
		walkLeg.setRotation(-degreeAngle * 1.3f);	
		
		int[] headFrames = { 0, 1, 2, 3, 4, 0, 5, 6, 7, 8 };
		// Ten head frames per second in a one second loop. For example, fpos 1.25 gives index 12 %
		// 10 = 2.
		head.setFrame( headFrames[((int) (10 * fpos)) % headFrames.length]);		

		// length in seconds of one hand cycle
		int repeats = (useAltFrames == 0) ? 6 : 1;
		int[] handFrames = { 0, 0, 0, 0, 0, 1, 2, 3, 2, 1, 0, 0, 0, 0, 0 };
		int[] randFrames = { 1, 2, 3, 2, 1, 1, 2, 3, 2, 1 };

		if(updateHand){
		
			if (useAltFrames == 0) {
				// After each finished cycle there is a 1 in 4 chance that the next one is the
				// alternate cycle.
				if (cycleTime > repeats) {
					cycleTime = 0.0f;
					int r = random.nextInt(4);
					useAltFrames = (r == 0) ? 1 : 0;
					repeats= useAltFrames!=0 ? 1:6;
				}
			} else if (useAltFrames == 1) {
				if (cycleTime > repeats) {
					cycleTime = 0.0f;
					int r = random.nextInt(4);
					useAltFrames = (r == 0) ? 1 : 0;
					repeats= useAltFrames!=0 ? 1:6;
				}
			}

			if (useAltFrames == 0) {
				// Example: 3 s into a 6 s cycle gives index 7, which is frame 3. The clamp covers
				// cycleTime exactly equal to repeats.
				int currentTex = (int) (cycleTime / repeats * handFrames.length);
				if (currentTex >= handFrames.length)
					currentTex = handFrames.length - 1;
				hand.setFrame( handFrames[currentTex]);
			} else if (useAltFrames == 1) {
				int currentTex = (int) (cycleTime / repeats * randFrames.length);
				if (currentTex >= randFrames.length)
					currentTex = randFrames.length - 1;
				hand.setFrame( randFrames[currentTex]);
			}
		}
	}
	
	private void updateReverse(int dt) {
		
		float duration = 3000.0f;
		
		reverseElapsed+=dt;		
		
		// Past 3000 ms the distance snaps to its final value and bounce is cleared before
		// reverseDone fires.
		if(reverseElapsed>(int)duration){
			distance=startPos-reverseDistance;
			state= ScenePhase.STATE_NONE;
			reverseDone.onDone();
			bounce=0;
			return;
		}
		float ta = (reverseElapsed/duration);
		// tc stays 0 for the first half, then runs 0..1 over the second half; 2250 ms gives 0.5.
		float tc = Math.max(0.0f,((reverseElapsed)-(int)(duration/2))/(duration/2));
		float ua = 0.8f;
		float uc = 0.2f;
		
		// bounce rises from 0 to its 0.4 peak at tc 0.8, then drops back to 0 at tc 1.
		if(tc<ua){
			float u=1.0f-(tc/ua);
			bounce =	0.4f * (1.0f - (u*u));			
		}
		else{
			float u=(tc-ua)/uc;
			bounce =	0.4f * (1.0f - (u*u));			
		}
	
		float xa = (ta*ta);
		float xc = (tc*tc);
		// This local shadows the offset field read by startFall. Motion eases in: tc 0.5 moves
		// back 7500.
		int offset= (int)(xc*reverseDistance);				
		
		distance=startPos-offset;

		// Until about 1643 ms (ta² = 0.3) the fall sequence is posed rewinding from 1000 ms to 0;
		// for example, ta 0.3 gives 700 ms. Direction 1 uses the right fall and any other value
		// the left, as in startFall.
		if(xa<0.3f){ //nosediving
			float u=(1.0f-(xa /0.3f));				
			long curTime =(long)( 1000.0f * u);
			if(direction==1){
				fallRightAnim.jumpTo( 0);
				fallRightAnim.advance( curTime);
				fallRightAnim.clear();
			}
			else{
				fallLeftAnim.jumpTo( 0);
				fallLeftAnim.advance( curTime);	
				fallLeftAnim.clear();
			}
			
			return;
		}
		
	    float walkCycle=10.0f;
	
        // This runs every frame after the rewind, swapping back to the walking body.
        setBodyVisible(true);
        fallRightRoot.setVisible(false);
	    fallLeftRoot.setVisible(false);
	    
		// curTime runs 0..1 as xa goes 0.3..1. wave starts at direction and reaches 0 at the end,
		// leaving the body upright at x 400. dTime plays the head frames backwards.
		float curTime=(xa-0.3f)/0.7f;
		float dampen = (1.0f-(curTime/3.0f));		
		float wave = dampen * FloatMath.cos(1.5f* curTime * (float) Math.PI) * direction;
		float dTime= (1.0f-curTime)*walkCycle;		
		updateWalkPose(100.0f * wave * 2.5f,wave*100.0f,dTime,false);
	}


	/**
	 * Starts the drinking animation in front of the players eyes.
	 */
	@Override
	public final void startDrink() {
		state=ScenePhase.STATE_DRINK;
		// Cleared so a later walk keeps going until a new direction is set.
		direction = 0;		
		setBodyVisible(false);
		drinkRoot.setVisible(true);
		// Poses the first frame now, before the next update.
		drinkAnim.jumpTo( 0);
		drinkAnim.advance( 0);
	}

	/**
	 * Starts back walking and resets the walk animation.
	 */
	@Override
	public final void startWalk() {
		state=ScenePhase.STATE_WALK;
		drinkRoot.setVisible(false);
		setBodyVisible(true);
        reset();
	}
	
	@Override
	public final void startFall() {
		state=ScenePhase.STATE_FALL;
		setBodyVisible(false);
		// Direction 1 falls right and any other value falls left. The root sits at offset + 400,
		// where walking left the head.
		if (direction == 1) {
			fallRightRoot.setVisible(true);
			fallRightRoot.setPosition(offset + 400.0f, 440.0f);
			fallRightAnim.jumpTo( 0);
			fallRightAnim.advance( 0);
		} else {
			fallLeftRoot.setVisible(true);
			fallLeftRoot.setPosition(offset + 400.0f, 440.0f);
			fallLeftAnim.jumpTo( 0);
			fallLeftAnim.advance( 0);
		}
	}	
	
	@Override
	public final void startReverse() {
		state=ScenePhase.STATE_REVERSE;
		reverseElapsed = 0;
		// Captured before the first pose. updateReverse(0) shows the fall sequence at 1000 ms
		// straight away.
		startPos= distance;
		updateReverse(0);			
	}	
	
	/**
	 * Resets the walk animation phase.
	 */
	@Override
	public final void reset() {
		super.reset();
		totalTime=0.0f;
		cycleTime=0.0f;			
		useAltFrames = 0 ;
	}
}
