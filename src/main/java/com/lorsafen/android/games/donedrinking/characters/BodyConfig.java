/*
 * Runs the character-selection screen. onStart builds the sprites, the buttons and a ten-slot
 * carousel: three fixed characters and seven custom slots read from CustomizeStorage. onUpdate
 * lays the carousel out again each frame from scrollOffset and tiltAmount, which the drag handler,
 * the fling and the tweens change. The small listener classes in this package call back into its
 * package-private fields and methods, so they share selectedIndex, activeTween, blocker and the
 * sprites. Modify runs transitionOutForEdit, then FadeOutAnimation, then openCharacterEdit, and
 * refreshSlot tilts the carousel back afterwards; Next step ends with fadeInOverlay and destroy.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.FloatMath;

import com.lorsafen.android.games.donedrinking.DrinkingScene;
import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class BodyConfig extends Animator {
	
	/**
	 * These offset tables are indexed by head type, except that the three fixed characters index
	 * FACE_OFFSET by slot; each has three entries, so headType must be 0, 1 or 2.
	 */
	static final float[] FACE_OFFSET_X = {-20,-26,-45};
	static final float[] FACE_OFFSET_Y = {-250,-302,-272};
	static final float[] HEAD_OFFSET_X = {-34,-24,-45};
	static final float[] HEAD_OFFSET_Y = {-250,-310,-272};
	static final int[] BODY_OFFSET_X = {-5,0,10};
	CarouselDragHandler dragHandler;
			
	TextObject title;
	Quad fadeQuad;
	ImageSprite closeSprite;
	ImageSprite howToSprite;
	ImageSprite previewSprite;
	TextObject previewLabel;
	/**
	 * pendingFade picks which opening fade onUpdate runs, and needsOverlayTween asks onUpdate to
	 * start that fade once.
	 */
	boolean pendingFade = false;
	boolean needsOverlayTween = false;
	boolean customizing = false;
		
	/**
	 * Parallel arrays indexed by slot: bodyGroups[i] is the on-screen figure for items[i], and the
	 * loops use either length, so the two must match.
	 */
	Group[] bodyGroups = new Group[10];
	CarouselItem[] items = new CarouselItem[10];
	/**
	 * Holds the pending or running delete-hint tween so it can be cancelled; the hint listeners
	 * set it back to null when it ends.
	 */
	Task activeTween = null;
	ArrayList<Texture> textures = new ArrayList<Texture>();
	TextButton modifyButton;
	TextButton nextButton;	
	/**
	 * The slot at the front of the carousel, used to index items and bodyGroups, so it must stay
	 * within 0..9.
	 */
	int selectedIndex = 0;
	/**
	 * Carousel rotation measured in slots; a value of -selectedIndex puts that slot at the front.
	 */
	float scrollOffset = 0;
	ImageSprite arrowSprite;
	/**
	 * Shared fade level for the arrow and the preview, kept between 0 and 1 by onUpdate.
	 */
	float arrowAlpha = 1.0f;
	/**
	 * Horizontal squash applied by layoutCarousel: 1 is full width and 0 flattens every figure.
	 */
	float tiltAmount = 1;		

	/**
	 * While this is non-null, Modify and Next step taps are ignored and onUpdate treats the
	 * carousel as moving.
	 */
	CarouselFlingAnimation flingAnimation = null;
	
	final float curveLimit = 10000;
	final float smoothing = 0.005f;
	final float closeX = 682;
	final float closeY = 19;
	final float backX = 38;
	final float backY = 37;
	final float radiusX = 280;
	final float radiusY = 90;
	final float shrinkAmount = 0.4f;
	final float depthSpread = 50;
	final long slideDuration = 200;

	/**
	 * Grows with the square root of speed and drops the sign: a velocity of 40000 gives
	 * sqrt(4)*10000+1 = 20001.
	 */
	static float scaleCurve(float velocity) {
		
		return FloatMath.sqrt(Math.abs(velocity / 10000.0f))*10000.0f + 1;
	}	
	
	// Places each figure on an ellipse; figures at the back get smaller, dimmer and lower in depth.
	private void layoutCarousel() {
	
		// With ten groups, each slot takes a tenth of the circle.
		float step = 1.0f/bodyGroups.length;
		
		for (int i=0; i<bodyGroups.length; ++i) {
			
			// t is measured in turns: for the selected slot, i equals -scrollOffset, so t is 0; a
			// slot five away has t of 0.5, the far side.
			float t = (i + scrollOffset) * step;
			float sx = FloatMath.sin(6.28f*t);
			float cx = FloatMath.cos(t*6.28f);
						
			// The same for every figure: tiltAmount 1 gives sin(1.57), about 1, and tiltAmount 0
			// gives zero width.
			float sy = FloatMath.sin(tiltAmount*1.57f);
			
			// At t=0 (sx 0, cx 1) the figure stands at (395, 440), front centre; at t=0.5 it sits
			// at about (395, 260).
			bodyGroups[i].setPosition(sx*280+400-5, 90*cx+350);
			// Scale runs from 1 at the front (cx 1) down to 0.6 at the back (cx -1).
			float scale = 1-0.2f*(1-cx);
			bodyGroups[i].setScale(sy*scale, scale);
			// Depth runs from 250 at the front to 150 at the back.
			bodyGroups[i].setDepth((int)(200+50*cx));
			// A figure stays opaque while cx > 0.7, which is within about 0.13 turn of the front;
			// past that, alpha falls linearly, so cx 0 gives 0.59 and cx -1 gives 0.
			bodyGroups[i].setAlpha(cx>0.7f ? 1 : (cx+1)/1.7f);
		}		
	}
		
	ResourcePackage uiPack;
	ResourcePackage spritePack;
	ResourcePackage dialogPack;
	Scene scene;
	AnimatorStack animators;
	Context context;		
	AudioPlayer clickSound;
	AudioPlayer reelSound;			
	
	/**
	 * Creates dialogPack and the two sound players, which onDestroy releases or stops; the scene,
	 * the other packs and the animator stack are passed in.
	 */
	public BodyConfig(Scene scene, ResourcePackage uiPack, ResourcePackage spritePack, AnimatorStack animators, Context context) {
		
		this.scene = scene;
		this.animators = animators;
		this.spritePack = spritePack;
		this.uiPack = uiPack;
		this.context = context;
		this.dialogPack = new ResourcePackage(context, "16.pck");
		this.clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
		this.reelSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/customise_reel.ogg");
	}

	
	
	@Override
	public final void onStart() {		
		
		// 3002728 is the scene group holding everything on this screen
		 ImageSprite backgroundSprite = new ImageSprite(spritePack.getTextureRegion(13), 400, 240, 1);
	     backgroundSprite.setPivot(0.5f, 0.5f);
		
	     scene.add(backgroundSprite, 3002728);
	     
		ImageSprite logoSprite = new ImageSprite(spritePack.getTextureRegion(15), 190, 39, 200);
	     scene.add(logoSprite, 3002728);
	     

	     
	     ImageSprite topBarSprite = new ImageSprite(spritePack.getTextureRegion(16), 0, 0, 1000);
		 scene.add(topBarSprite, 3002728);	  	    

		 // The three lower pieces use a bottom-left pivot, so a y of 480 pins them to the bottom
		 // edge of the 800x480 screen.
		 ImageSprite leftSide = new ImageSprite(spritePack.getTextureRegion(17), 0, 480, 247);
		 leftSide.setPivot(0,1);
		 scene.add(leftSide, 3002728);
		 
		 ImageSprite rightSide = new ImageSprite(spritePack.getTextureRegion(18), 276, 480, 209);
		 rightSide.setPivot(0,1);
		 scene.add(rightSide, 3002728);

		 ImageSprite botSide = new ImageSprite(spritePack.getTextureRegion(19), 400+124, 480, 247);
		 botSide.setPivot(0,1);
		 scene.add(botSide, 3002728);
		 
		title = new TextObject();
		title.setFontAndText(uiPack.getDrawable(5), "Select character");
		title.setPivot(0.5f, 0);
		title.setPosition(400, 10);
		title.setDepth(1010);
	    scene.add(title, 3002728);	    
	    
        TextStyle textStyle = new TextStyle(uiPack.getDrawable(2));
        textStyle.letterSpacing = -2;

		Mesh roundRectTex = uiPack.getTextureRegion(1);
		// The normal, pushed and disabled frames are cut from the same texture region and shared
		// by both buttons.
		MeshData framesNormal = MeshFactory.createStretchedFrameMesh(roundRectTex, 2, 110);		
		MeshData framesPushed = MeshFactory.createStretchedFrameMesh(roundRectTex, 3, 110);		
		MeshData framesDisabled = MeshFactory.createStretchedFrameMesh(roundRectTex, 6, 110);		
	    
	    TabStyle tabStyle = new TabStyle(textStyle, 107, 107);
	    
	    modifyButton =  new TextButton(framesNormal, framesPushed, framesDisabled, tabStyle, "Modify");
	    modifyButton.setPivot(0, 1);
	    modifyButton.setPosition(55, 480-5);
	    modifyButton.setDepth(1100);		
        // Starts disabled; the end of onStart enables it from the selected item's visible flag.
        modifyButton.setCaptured(true);
        modifyButton.setEnabled(false);
        modifyButton.setListener(new ModifyListener(this));

	    scene.add(modifyButton, 3002728);
	    
	    nextButton = new TextButton(framesNormal, framesPushed, framesDisabled, tabStyle, "Next step");
	    nextButton.setPivot(1, 1);
	    nextButton.setPosition(800-55, 480-5);
	    nextButton.setDepth(1100);	    
        nextButton.setCaptured(true);
        nextButton.setListener(new NextStepListener(this));
       
	    scene.add(nextButton, 3002728);	    
		
		// An opaque black quad covers the whole screen at depth 10000 and captures touches, so the
		// screen stays hidden and blocked until the opening fade in onUpdate clears it.
		fadeQuad = new Quad(800, 480);
		fadeQuad.setPosition(0, 0);
		fadeQuad.setColor(0, 0, 0);
		fadeQuad.setAlpha(1.0f);
		fadeQuad.setCaptured(true);
		fadeQuad.setDepth(1000*10);
	    scene.add(fadeQuad, 3002728);
	    
	    needsOverlayTween = true;

	    // Close rests at (682, 19) and how-to at (38, 37); refreshSlot and transitionOutForEdit
	    // hard-code the same coordinates, so change them together.
	    closeSprite = new ImageSprite(spritePack.getTextureRegion(20), 800-118,19, 990);
	    closeSprite.setCaptured(true);
	    closeSprite.setListener(new CloseListener(this));

	    scene.add(closeSprite, 3002728);
	    
	    howToSprite = new ImageSprite(spritePack.getTextureRegion(21), 38,471-434, 990);
	    howToSprite.setCaptured(true);
	    howToSprite.setListener(new HowToListener(this));
	    scene.add(howToSprite, 3002728);
	    
	    
	    arrowSprite = new ImageSprite(spritePack.getTextureRegion(29), 400, 480, 248);
	    arrowSprite.setPivot(0.5f, 1);
	    arrowSprite.setAlpha(arrowAlpha);
	    scene.add(arrowSprite, 3002728);
	    
		dragHandler = new CarouselDragHandler(this);
		dragHandler.setCaptured(true);
		scene.add(dragHandler, 3002728);	    
	    
		previewSprite = new ImageSprite(spritePack.getTextureRegion(30), 400+35, 170, 1010, GL10.GL_LINEAR);
		previewSprite.setPivot(0.7f, 0.95f);
		scene.add(previewSprite, 3002728);	
	    
		previewLabel = new TextObject(-42, -71, 1011, textStyle, "");
		previewLabel.setPivot(0.5f, 1.0f);
		previewLabel.setParent(previewSprite);
	    scene.add(previewLabel, 3002728);

		CarouselItem item;
		for (int i=0; i<items.length; ++i) {
			
			item = new CarouselItem(this);
			item.slotIndex = i;
			items[i] = item;			
		}
		
		// Slots 0 to 2 are fixed characters whose headType equals their index. Not visible keeps
		// Modify disabled for them, and not selectable gives them a full figure and an enabled
		// Next step.
		items[0].headType = 0;
		items[0].name = "Tipsy";
		items[0].visible=false;
		items[0].selectable=false;
		items[1].headType = 1;
		items[1].name = "Lola";
		items[1].visible=false;
		items[1].selectable=false;
		items[2].headType = 2;
		items[2].name = "Clumsy";
		items[2].visible=false;
		items[2].selectable=false;
		// Slots 3 to 9 come from storage; selectable is true only for an empty slot, which shows
		// the placeholder and cannot go on to the next step.
		for (int i=3; i<items.length; ++i) {

			items[i].selectable = CustomizeStorage.isEmpty(i);
			items[i].headType = CustomizeStorage.getBodyId(i);
			items[i].name = CustomizeStorage.getName(i);
		}
		
		for (int i=0; i<bodyGroups.length; ++i) {
			
			// Each figure is a 160x320 group with a bottom-centre pivot, so the position set by
			// layoutCarousel marks where the figure's feet stand.
			bodyGroups[i] = new Group(160, 320);
			bodyGroups[i].setPivotY(1.0f);
			bodyGroups[i].setPivot(0.5f, 1.0f);
		
			ImageSprite headSprite;
			// Empty slots get only placeholder region 22; occupied slots get body region
			// 23+headType plus a head.
			if (items[i].selectable) {
				
				headSprite = new ImageSprite(spritePack.getTextureRegion(22), 0, 0, 1, GL10.GL_LINEAR);
				headSprite.setPivot(0.5f, 1.0f);
			}
			else {
				ImageSprite bodySprite = new ImageSprite(spritePack.getTextureRegion(23+items[i].headType), BODY_OFFSET_X[items[i].headType], 0, 1, GL10.GL_LINEAR);
				bodySprite.setPivot(0.5f, 1.0f);
				bodyGroups[i].addChild(bodySprite);
				// Fixed characters use packaged face regions 26 to 28. Custom slots build a
				// texture from the stored face image, keep it in textures for onDestroy and
				// recycle the bitmap.
				if (i<3) {
					headSprite = new ImageSprite(spritePack.getTextureRegion(26+items[i].headType), FACE_OFFSET_X[i], FACE_OFFSET_Y[i], 1, GL10.GL_LINEAR);
				}
				else {
					Bitmap bitmap = CustomizeStorage.loadFaceImage(context, i, items[i].headType);
					Texture texture = new Texture(bitmap);
					bitmap.recycle();
					textures.add(texture);
					Mesh headMesh = MeshFactory.createQuadMesh(texture);
					headSprite = new ImageSprite(headMesh, HEAD_OFFSET_X[items[i].headType], HEAD_OFFSET_Y[items[i].headType], 1, GL10.GL_LINEAR);
				}
			}
			bodyGroups[i].addChild(headSprite);
			scene.add(bodyGroups[i], 3002728);
		}
		
	    // The stored slot must lie in 0..9, or the item lookups below throw.
	    selectedIndex = ServiceLocator.getSettings().getInt("currently_selected_character", 0);
		
	    // Puts the selected slot at the front; lastRound is taken from the same value, so the
	    // first frame plays no reel sound.
	    scrollOffset = -selectedIndex;
	    layoutCarousel();
	    lastRound = Math.round(scrollOffset);
	    
	    // Modify follows the visible flag, while Next step, the preview and its label are enabled
	    // only for an occupied slot.
	    modifyButton.setEnabled(items[selectedIndex].visible);
	    nextButton.setEnabled(!items[selectedIndex].selectable);	
        previewSprite.setVisible(!items[selectedIndex].selectable);
        previewLabel.setVisible(!items[selectedIndex].selectable);
	    if (!items[selectedIndex].selectable) {	    
	    	previewLabel.setText(items[selectedIndex].name);
	    }
	    
	    // Delete starts invisible and ignores taps; showDeleteHint fades it in after a delay and
	    // only then makes it tappable.
	    deleteSprite = new ImageSprite(spritePack.getTextureRegion(66), 445, 394,1999);
	    deleteSprite.setListener(new DeleteListener(this));
	    deleteSprite.setCaptured(false);
	    deleteSprite.setAlpha(0);
	    scene.add(deleteSprite, 3002728);    
	    
        // When a custom image is set, onStart skips the opening fade and restores the slot saved
        // by openCharacterEdit. It then flattens the carousel with tiltAmount 0 and goes straight
        // back into the editor.
        if (hasCustomImage) {
        	selectedIndex = ServiceLocator.getSettings().getInt("selected_roulette_char", selectedIndex);
    	    scrollOffset = -selectedIndex;
    	    modifyButton.setEnabled(true);
    	    nextButton.setEnabled(!items[selectedIndex].selectable);
    	    lastRound = Math.round(scrollOffset);	    
    	    needsOverlayTween = false;
    	    fadeQuad.setAlpha(0);
    	    fadeQuad.setCaptured(false);
    	    fadeQuad.setVisible(false);
    	    tiltAmount = 0.0f;
        	openCharacterEdit();
        }	    
	}

	ImageSprite deleteSprite;
	InputBlocker blocker = null;
	
	@Override
	protected final void onUpdate(long dt) {
				
		// The fade starts at most once per request. With pendingFade set, a 200 ms fade to half
		// opacity leads to the how-to scene through ToHowToListener; otherwise a 300 ms fade to
		// clear ends in ResetOverlayListener.
		if (needsOverlayTween) {
			needsOverlayTween = false;
			if (pendingFade) {
				pendingFade = false;
				ValueTween fadeTween = new ValueTween(200, 1.0f, 0.5f, fadeQuad);				
				fadeTween.setListener(new ToHowToListener(this));
				addTask(fadeTween);
			}
			else {
				ValueTween fadeTween = new ValueTween(300, 1.0f, 0.0f, fadeQuad);
				fadeTween.setListener(new ResetOverlayListener(this));				
				addTask(fadeTween);
			}
		}		
		
		// The carousel is laid out every frame so that changes to scrollOffset and tiltAmount from
		// the drag handler, the fling and the tweens show up.
		layoutCarousel();
		
		boolean needsUpdate = dragHandler.dragging || flingAnimation != null;
		if (needsUpdate) {
			if (dragHandler.dragging) {
				
				// sample the drag velocity at most every 80 ms
				long newTime = dragHandler.scene.getTime();				
				// Velocity is in pixels per second: 60 px moved over 100 ms gives 600. The
				// sampling window then restarts from the current position.
				if (newTime - dragHandler.startTime > 80) {
					
					dragHandler.velocity = (dragHandler.lastX - dragHandler.anchorX)*1000.0f/(newTime - dragHandler.startTime);
					dragHandler.anchorX = dragHandler.lastX;
					dragHandler.startTime = newTime;
				}
			}
			// At 0.003 per ms, arrowAlpha goes from 1 to 0 in about 333 ms while the carousel
			// moves, and climbs back while it is still.
			arrowAlpha -= dt*0.003f;
			if (arrowAlpha < 0) {
				arrowAlpha = 0;				
			}
		}
		else {
			arrowAlpha += dt*0.003f;
			if (arrowAlpha > 1) {
				arrowAlpha = 1;				
			}
		}
		// For occupied slots only, the preview grows with arrowAlpha and is fully opaque once
		// arrowAlpha reaches 0.5.
		if (!items[selectedIndex].selectable) {
			previewSprite.setScale(arrowAlpha,arrowAlpha);
			previewSprite.setAlpha(Math.min(arrowAlpha*2, 1));
			previewLabel.setAlpha(Math.min(arrowAlpha*2, 1));
		}
		arrowSprite.setAlpha(arrowAlpha);
		// The reel sound plays each time the rounded offset changes, that is, when a slot passes
		// the front; going from -2.4 to -2.6 moves the rounding from -2 to -3.
		int round = Math.round(scrollOffset);
		if (round!=lastRound) {
			lastRound = round;
			reelSound.start();
		}

	}
	int lastRound = 0;

	@Override
	public final void onDestroy() {
		
		// After removing the whole group, this releases the face textures and dialogPack and stops
		// both sound players.
		scene.removeById(3002728);
		
		for (Texture texture : textures) {
			
			texture.release();
		}
		dialogPack.releaseAll();
		
		clickSound.stop();
		clickSound.pause();
		
		reelSound.stop();
		reelSound.pause();
	}
	
	@Override
	public final void onResume() {

	    // Drops the input blocker added by HowToListener or showDeleteDialog so this screen takes
	    // touches again.
	    if (blocker!=null) {
	    	
	    	scene.remove(blocker);
	    	blocker = null;	    	
	    }
	}

	Uri customImageUri = null;
	boolean hasCustomImage = false;
	
	/**
	 * onStart reads the flag, and openCharacterEdit hands the URI to the editor and clears it.
	 */
	public final void setCustomImage(Uri uri) {
		this.customImageUri = uri;
		hasCustomImage = true;
	}
	
	/**
	 * With newChar set, this reloads the selected slot from storage and rebuilds it as an occupied
	 * figure. In either case it shows what openCharacterEdit hid, tilts the carousel back over 200
	 * ms and schedules the delete hint again.
	 */
	final void refreshSlot(boolean newChar) {
		
		if (newChar) {
			
			items[selectedIndex].selectable = CustomizeStorage.isEmpty(selectedIndex);
			items[selectedIndex].headType = CustomizeStorage.getBodyId(selectedIndex);
			items[selectedIndex].name = CustomizeStorage.getName(selectedIndex);
		    previewLabel.setText(items[selectedIndex].name);
						
			// The old group leaves the scene before its replacement is added, so the slot shows
			// only one figure.
			scene.remove(bodyGroups[selectedIndex]);
			bodyGroups[selectedIndex] = new Group(160, 320);
			bodyGroups[selectedIndex].setPivotY(1.0f);
			bodyGroups[selectedIndex].setPivot(0.5f, 1.0f);
				
			ImageSprite bodySprite = new ImageSprite(spritePack.getTextureRegion(23+items[selectedIndex].headType), BODY_OFFSET_X[items[selectedIndex].headType], 0, 1, GL10.GL_LINEAR);
			bodySprite.setPivot(0.5f, 1.0f);
			bodyGroups[selectedIndex].addChild(bodySprite);
			
			Bitmap bitmap = CustomizeStorage.loadFaceImage(context, selectedIndex, items[selectedIndex].headType);
			Texture texture = new Texture(bitmap);
			bitmap.recycle();
			textures.add(texture);
			ImageSprite headSprite = new ImageSprite(MeshFactory.createQuadMesh(texture), HEAD_OFFSET_X[items[selectedIndex].headType], HEAD_OFFSET_Y[items[selectedIndex].headType], 1, GL10.GL_LINEAR);
			bodyGroups[selectedIndex].addChild(headSprite);
			
			scene.add(bodyGroups[selectedIndex], 3002728);		    
		    nextButton.setEnabled(!items[selectedIndex].selectable);
		}
		
	    modifyButton.setVisible(true);
	    nextButton.setVisible(true);
	    title.setVisible(true);	    
        previewSprite.setVisible(!items[selectedIndex].selectable);
        previewLabel.setVisible(!items[selectedIndex].selectable);
        
        for (int i=0; i<bodyGroups.length; ++i) {
        	
        	bodyGroups[i].setVisible(true);        	
        }

        // Input turned off by transitionOutForEdit comes back only when this tween ends, through
        // ShowControlsListener.
        NotifyingTask tiltTween = new TiltTween(this);
        tiltTween.setListener(new ShowControlsListener(this));
        addTask(tiltTween);
		
		// Moves the close and how-to sprites back to rest after transitionOutForEdit slid them 200
		// px up.
		addTask(new MoveTween(200, 682, 19, closeSprite));
		addTask(new MoveTween(200, 38, 37, howToSprite));
		
		deleteSprite.setAlpha(0);
		deleteSprite.setCaptured(false);
		showDeleteHint();
	}

	final void showDeleteHint() {

		// The hint shows only for slots that are visible and occupied; the fade-in waits 2000 ms
		// and then lasts 300 ms.
		if (items[selectedIndex].visible && !items[selectedIndex].selectable) {			

			NotifyingTask hintTween = new ValueTween(300, 1.0f, deleteSprite);
			hintTween.setListener(new DeleteHintShownListener(this));
			activeTween = hintTween;
			addTaskDelayed(activeTween, 2000);
		}		
	}

	final void hideDeleteHint() {
		
		// Cancels a hint that is still waiting or fading in, and stops taps at once rather than
		// after the fade.
		if (activeTween != null) {
			
			activeTween.cancel();			
		}
		deleteSprite.setCaptured(false);
		NotifyingTask hintTween = new ValueTween(300, 0.0f, deleteSprite);
		hintTween.setListener(new DeleteHintHiddenListener(this));
		activeTween = hintTween;
		addTask(activeTween);
	}
		
	final void showDeleteDialog() {
		
		// A blocker at depth 1250 keeps touches from reaching this screen while the dialog is up;
		// onResume removes it.
		blocker = new InputBlocker(1250);
		scene.add(blocker, 3002728);
		
		DrinkingScene dialog = new DrinkingScene(scene, dialogPack, uiPack, "Are you sure you want\nto delete character?", "Yes", "No");
		dialog.setListener(new DeleteConfirmListener(this));
		animators.push(dialog);		
	}
		
	final void transitionOutForEdit() {
		
		// All input stops first, so nothing can be tapped during the 200 ms slide-out.
		dragHandler.setCaptured(false);
		modifyButton.setCaptured(false);
		nextButton.setCaptured(false);
		closeSprite.setCaptured(false);
		howToSprite.setCaptured(false);

		// Close and how-to slide 200 px up from their rest positions while FadeOutAnimation
		// flattens the carousel; OpenEditListener then opens the editor.
		addTask(new MoveTween(200, 682, 19-200, closeSprite));
		addTask(new MoveTween(200, 38, 37-200, howToSprite));
           
        NotifyingTask exitTween = new FadeOutAnimation(this);
         exitTween.setListener(new OpenEditListener(this));
         addTask(exitTween);
	}
	
	final void openCharacterEdit() {
		
		modifyButton.setVisible(false);
	    nextButton.setVisible(false);
        previewSprite.setVisible(false);
        previewLabel.setVisible(false);
        title.setVisible(false);
        for (int i=0; i<bodyGroups.length; ++i) {        	
        	bodyGroups[i].setVisible(false);        	
        }
    	arrowSprite.setAlpha(1);    
    	arrowAlpha = 1;
    	// A pending delete-hint tween is cancelled so the hint cannot reappear over the editor.
    	if (activeTween != null) {
    		activeTween.cancel();
    	}
    	deleteSprite.setCaptured(false);
    	deleteSprite.setAlpha(0);
    	// The slot is saved so that a later onStart with a custom image can return to it.
    	ServiceLocator.getSettings().putInt("selected_roulette_char", selectedIndex);
                
        CharacterEditScreen editScreen = new CharacterEditScreen(scene, uiPack, spritePack, animators, context, items[selectedIndex], this);
        // The custom image is handed over once; clearing the flag keeps later edits from reusing
        // it.
        if (hasCustomImage) {
        	editScreen.imageUri = customImageUri;
        	editScreen.restoreRequested = true;
        	hasCustomImage = false;
        }
        animators.push(editScreen);		
	}
	/**
	 * Makes the overlay visible and touch-capturing again, then fades it to opaque over 400 ms;
	 * OverlayFadedListener destroys the screen when the fade ends.
	 */
	final void fadeInOverlay() {
		
        fadeQuad.setVisible(true);
        fadeQuad.setCaptured(true);

		ValueTween fadeTween = new ValueTween(400, 0.0f, 1.0f, fadeQuad);
		fadeTween.setListener(new OverlayFadedListener(this));
		addTask(fadeTween);
	}
}
