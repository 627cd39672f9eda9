/*
 * Runs one play session of the walking level. The constructor loads the shared and body-specific
 * sounds, onStart builds the background, the actor, optional tilt input and the walker sprite, and
 * buildScene adds the table, labels, buttons and drag zones. Each onUpdate feeds the actor a lean
 * input made from the effect pool plus tilt, then mirrors its angle, distance and score into the
 * walker sprite, the parallax scene and the text displays. The tilt field is shared with
 * TiltListener, which writes it while onUpdate reads it. onStart must run before onUpdate and
 * onDestroy, since both use the packs, scene and actor it creates.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.util.FloatMath;

import com.lorsafen.android.games.donedrinking.character.Actor;
import com.lorsafen.android.games.donedrinking.character.Callback;
import com.lorsafen.android.games.donedrinking.character.DrinkFallWalker;
import com.lorsafen.android.games.donedrinking.character.DrinkScene;
import com.lorsafen.android.games.donedrinking.character.DrinkWalker;
import com.lorsafen.android.games.donedrinking.characters.CustomizeStorage;
import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.keyboard.ActionTrigger;
import com.lorsafen.android.games.keyboard.TextButton;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Level logic.
 */
public final class DrinkingLevel extends Animator {
    /**
     * Turns displayed metric tenths into feet tenths in onUpdate; the int compound multiply
     * truncates, so 25 * 3.2808399 = 82.02 becomes 82 and shows as 8.2 ft.
     */
    static final double FEET_PER_METER = 3.2808399;
    /**
     * Score units per displayed tenth: onUpdate divides scores by this, so a score of 1250 gives
     * 25 tenths, shown as 2.5 m.
     */
    static final int STONE_DISTANCE = 50;

    /**
     * Layer depths passed to setDepth or to the sprite constructors; the sky sprite and gradient
     * use -1, below all of these.
     */
    private static final int DEPTH_PARALLAX = 1;
    private static final int DEPTH_COVER = 2;
    private static final int DEPTH_TABLE_TEXT = 190;
    private static final int DEPTH_TABLE_TOP = 209;
    private static final int DEPTH_TABLE = 210;
    private static final int DEPTH_TABLE_NUMBERS = 215;
    private static final int DEPTH_DRAG_ZONE = 250;

    /** Scene id used when adding and removing this level's objects. */
    static final int SORT_ID = 11;
    
    /**
     * Set by onStart and cleared by buildScene, so the slide-in scene is built on the first
     * onUpdate only, unless onStart already built it for a continued game.
     */
    boolean introPlaying;

    /** Sky background. */
    ResourcePackage skyPack;
    ResourcePackage floorPack;
    ResourcePackage coverPack;
    ResourcePackage gamePack;
    ResourcePackage tutorialPack;
    boolean useFeet;
    /* Gameplay members. Not part of the world model. */
    int bonusWalk;
    /** Longest walk ever made. */
    int longestWalk;
    /** Shortest walk. */
    int shortestWalk = -1;
    /** Best total from the top score entry. */
    int bestTotal;
    int currentWalk;
    int elapsedTime;
    int totalTime;

    /**
     * Starts at 3 and is written into triesLeftDisplay when the scene is built.
     */
    int triesLeft = 3;
    
    TextButton leftDragZone;
	TextButton rightDragZone;
    ImageSprite recordLabel;
    
    ImageSprite distanceLabel;
    ImageSprite tableSprite;
    ImageSprite bottomSprite;
    ImageSprite tableTop;
    ImageSprite restartButton;
    ImageSprite menuButton;
    ImageSprite soundToggle;
    ImageSprite walkerSprite;

    TextObject distanceValue;
    TextObject distanceWhole;
    TextObject distanceTenth;
    TextObject recordDisplay;
    TextObject longestWalkDisplay;
    TextObject triesLeftDisplay;
    
    ResourcePackage mainPack;
    ResourcePackage characterPack;
    ParallaxBackground scene;
    Scene layer;
    int sceneIndex = -1;
    
    Context context;
    SettingsService preferences;
    AnimatorStack screenManager;

    /** The character we're controlling. */
    Actor character;

    AudioManager audioManager;
    
    /**
     * Timed lean effects summed every frame in onUpdate; an item goes inactive once its lifetime
     * drops below zero.
     */
    ItemPool effectList = new ItemPool();
    /**
     * Maps keys such as "drink", "fall" and "longest walk" to AudioPlayers; onDestroy stops every
     * entry.
     */
    HashMap sounds;
    /**
     * True until the first onUpdate that runs past the intro branch, which starts the drink
     * animation and its sound.
     */
    boolean firstFrame;

    SensorManager sensorManager;
    SensorEventListener tiltListener;
    /**
     * Written by TiltListener from accelerometer events and added to the lean input each frame;
     * stays 0 when tilt control is off.
     */
    float tilt;
    public boolean isPaused;
    
    /**
     * These latch so each flash effect in onUpdate plays at most once per level instance.
     */
    boolean longestWalkReached;
    boolean recordReached;
    

    /**
     * Starts the background music at once and creates every effect player; the body id chosen here
     * picks the drink and fall sounds, and a body id outside 0 to 2 adds neither key.
     */
    DrinkingLevel(Scene layer, Context context, SettingsService preferences, AnimatorStack screenManager,
	    AudioManager audioManager) {
	tilt = 0;
	firstFrame = true;

	this.layer = layer;
	this.mainPack = new ResourcePackage(context, "4.pck");

	this.context = context;
	this.preferences = preferences;
	this.screenManager = screenManager;
	this.audioManager = audioManager;
	this.sounds = new HashMap();

	int character = ServiceLocator.getSettings().getInt("currently_selected_character", 0);
	/* Custom characters are built on one of the three classic bodies. */
	character = character < 3 ? character : CustomizeStorage
		.getBodyId(character);
	/* Some sounds are shared across characters. */
	this.sounds
		.put("background", this.audioManager.createPlayer(
			AudioType.eMusic,
			"sounds/level/done_drinking_back_new.ogg"));
	((AudioPlayer) this.sounds.get("background")).resume();

	switch (character) {
	case 0:
	    this.sounds.put("drink", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/drink2.mp3"));
	    this.sounds.put("fall", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/fall2.mp3"));
	    break;

	case 1:
	    this.sounds.put("drink", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/drinkwoman.ogg"));
	    this.sounds.put("fall", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/woman_fall.ogg"));
	    break;

	case 2:
	    this.sounds.put("drink", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/drink1.mp3"));
	    this.sounds.put("fall", this.audioManager.createPlayer(
		    AudioType.eEffect, "sounds/level/fall2.mp3"));
	    break;
	}
	/* Generic sounds. */
	this.sounds.put("revers", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/reverse.mp3"));
	this.sounds.put("signFall", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/tablet.mp3"));
	this.sounds.put("longest walk", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/longest_walk1.ogg"));
	this.sounds.put("new record", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/longest_walk2.ogg"));
	this.sounds.put("button", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/common/click.wav"));
	this.sounds.put("touch0", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/oy1.mp3"));
	this.sounds.put("touch1", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/oy2.mp3"));
	this.sounds.put("touch2", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/oy3.mp3"));
	this.sounds.put("touch3", this.audioManager.createPlayer(
		AudioType.eEffect, "sounds/level/oy4.mp3"));
    }

    /**
     * Adds the table, labels, buttons, drag zones and text displays, sliding them in with
     * MoveTweens that last 2 * delay ms and are staggered by delay: the distance label and table
     * start at once, the record label and drag zones after delay, the menu and restart buttons
     * after 2 * delay. onUpdate passes 500 and onStart passes 0 when continuing, so there every
     * tween has zero length. Every object goes in under SORT_ID so onDestroy removes them
     * together.
     */
    private void buildScene(int delay) {
	introPlaying = false;
	distanceLabel = new ImageSprite(mainPack.getTextureRegion(0), 0, -150,
		200, GLES20.GL_LINEAR);
	layer.add(distanceLabel, SORT_ID);
	this.addTask(new MoveTween(2 * delay, 0, -150, 0, 0, distanceLabel));

	recordLabel = new ImageSprite(mainPack.getTextureRegion(1), 0, -118,
		180, GLES20.GL_LINEAR);
	layer.add(recordLabel, SORT_ID);
	this.addTaskDelayed(new MoveTween(2 * delay, 0, -118, 0, 32,
		recordLabel), delay);

	restartButton = new ImageSprite(mainPack.getTextureRegion(2), 750,
		-185, 170, GLES20.GL_LINEAR);
	restartButton.setPivot(0.5f, 0.0f);
	restartButton.setCaptured(true);
	// The button starts hidden; its press listener is ShareScreenshotAction, while its slide tween
	// notifies RestartButtonListener.
	restartButton.setListener(new ShareScreenshotAction(this));
	restartButton.setVisible(false);
	layer.add(restartButton, SORT_ID);

	NotifyingTask restartButtonSlider = new MoveTween(2 * delay, 750, -185,
		750, 65, restartButton);
	restartButtonSlider.setListener(new RestartButtonListener(this));

	this.addTaskDelayed(restartButtonSlider, 2 * delay);

	menuButton = new ImageSprite(mainPack.getTextureRegion(3), 50, -175,
		170, GLES20.GL_LINEAR);
	menuButton.setVisible(true);
	menuButton.setCaptured(true);
	menuButton.setListener(new ReturnToMenuAction(this));
	menuButton.setPivot(0.5f, 0.0f);
	layer.add(menuButton, SORT_ID);
	this.addTaskDelayed(new MoveTween(2 * delay, 50, -175, 50, 75,
		menuButton), 2 * delay);

	tableSprite = new ImageSprite(mainPack.getTextureRegion(4), 364, -150,
		DEPTH_TABLE, GLES20.GL_LINEAR);
	tableSprite.setPivot(0.5f, 0.0f);
	layer.add(tableSprite, SORT_ID);
	this.addTask(new MoveTween(2 * delay, 364, 0, tableSprite));

	tableTop = new ImageSprite(mainPack.getTextureRegion(5), 0, 0,
		DEPTH_TABLE_TOP, GLES20.GL_LINEAR);
	tableTop.setPivot(0.5f, 0.0f);
	// Parented to tableSprite, so it follows the table's slide from y -150 to 0.
	tableTop.setParent(tableSprite);
	layer.add(tableTop, SORT_ID);

	soundToggle = new ImageSprite(mainPack.getTextureRegion(6), 341, 461,
		208, GLES20.GL_LINEAR);
	soundToggle.setVisible(false);
	soundToggle.setAlpha(0.0f);
	// Turns the pixel point (25, 19) into the fractional pivot the sprite takes; a 50 by 38 image,
	// for example, gives 0.5, 0.5.
	soundToggle.setPivot(25.0f / soundToggle.getWidth(), 19.0f
		/ soundToggle.getHeight());

	layer.add(soundToggle, SORT_ID);

	distanceWhole = new TextObject();
	distanceWhole.setFontAndText(mainPack.getDrawable(10), "0.");
	distanceWhole.setColor(0.0f, 0.0f, 0.0f);
	distanceWhole.setDepth(DEPTH_TABLE_NUMBERS);
	// distanceWhole is pivoted on its right edge and distanceTenth on its left, so the two meet at
	// a shared x that onUpdate recomputes every frame.
	distanceWhole.setParent(tableSprite);
	distanceWhole.setPivot(1.0f, 1.0f);
	distanceWhole.setPosition(0.0f, 58.0f);
	layer.add(distanceWhole, SORT_ID);

	distanceTenth = new TextObject();
	distanceTenth.setFontAndText(mainPack.getDrawable(9), "0");
	distanceTenth.setColor(0.0f, 0.0f, 0.0f);
	distanceTenth.setDepth(DEPTH_TABLE_NUMBERS);
	distanceTenth.setParent(tableSprite);
	distanceTenth.setPivot(0.0f, 1.0f);
	distanceTenth.setPosition(1.0f, 57.0f);
	layer.add(distanceTenth, SORT_ID);

	bottomSprite = new ImageSprite(mainPack.getTextureRegion(7), 400, 470,
		170, GLES20.GL_LINEAR);
	bottomSprite.setPivot(0.5f, 1.0f);

	Mesh dragZoneImage = mainPack.getTextureRegion(8);
	// The left zone uses slices 0 and 1 of the image, the right zone 3 and 2; each slides 100
	// units in from off-screen, -80 to 20 and 880 to 780.
	leftDragZone = new TextButton(ActionTrigger.eActionOnDragAndDown,
		MeshFactory.sliceMesh(dragZoneImage, 0),
		MeshFactory.sliceMesh(dragZoneImage, 1));
	leftDragZone.setPosition(-80, 360);
	leftDragZone.setDepth(DEPTH_DRAG_ZONE);
	leftDragZone.setCaptured(true);
	leftDragZone.setListener(new LeftTiltAction(this));
	this.addTaskDelayed(new MoveTween(2 * delay, -80, 360, 20, 360,
		leftDragZone), 1 * delay);
	layer.add(leftDragZone, SORT_ID);
	rightDragZone = new TextButton(ActionTrigger.eActionOnDragAndDown,
		MeshFactory.sliceMesh(dragZoneImage, 3),
		MeshFactory.sliceMesh(dragZoneImage, 2));
	rightDragZone.setPosition(880, 360);
	rightDragZone.setPivot(1, 0);
	rightDragZone.setDepth(DEPTH_DRAG_ZONE);
	rightDragZone.setCaptured(true);
	rightDragZone.setListener(new RightTiltAction(this));
	this.addTaskDelayed(new MoveTween(2 * delay, 880, 360, 780, 360,
		rightDragZone), 1 * delay);
	layer.add(rightDragZone, SORT_ID);

	int controlScheme = preferences.getInt("control_tap", 1);
	// With control_tap set to 0 both zones are hidden and stop capturing input.
	if (controlScheme == 0) {
	    leftDragZone.setVisible(false);
	    leftDragZone.setCaptured(false);
	    rightDragZone.setVisible(false);
	    rightDragZone.setCaptured(false);
	}

	TextObject distanceTag = new TextObject();
	distanceTag.setFontAndText(mainPack.getDrawable(12), "Distance:");
	distanceTag.setDepth(DEPTH_TABLE_NUMBERS + 5);
	distanceTag.setPosition(20, 18);
	distanceTag.setParent(distanceLabel);
	layer.add(distanceTag, SORT_ID);

	distanceValue = new TextObject();
	distanceValue.setFontAndText(mainPack.getDrawable(10), "0");
	distanceValue.setDepth(DEPTH_TABLE_NUMBERS + 5);
	distanceValue.setPosition(215, 18);
	distanceValue.setPivot(1, 0);
	distanceValue.setParent(distanceLabel);
	layer.add(distanceValue, SORT_ID);

	TextObject recordText = new TextObject();
	recordText.setFontAndText(mainPack.getDrawable(11), "Record:");
	recordText.setDepth(DEPTH_TABLE_TEXT);
	recordText.setPosition(20, 22);
	recordText.setParent(recordLabel);
	layer.add(recordText, SORT_ID);

	recordDisplay = new TextObject();
	recordDisplay.setFontAndText(mainPack.getDrawable(10), "0");
	recordDisplay.setDepth(DEPTH_TABLE_TEXT);
	recordDisplay.setPosition(215, 22);
	recordDisplay.setPivot(1, 0);
	recordDisplay.setParent(recordLabel);
	layer.add(recordDisplay, SORT_ID);

	TextObject longestLabel = new TextObject();
	longestLabel.setFontAndText(mainPack.getDrawable(12), "Longest Walk:");
	longestLabel.setDepth(DEPTH_TABLE_NUMBERS + 5);
	longestLabel.setPosition(575, 18);
	longestLabel.setParent(distanceLabel);
	layer.add(longestLabel, SORT_ID);

	longestWalkDisplay = new TextObject();
	longestWalkDisplay.setFontAndText(mainPack.getDrawable(10), "0");
	longestWalkDisplay.setDepth(DEPTH_TABLE_NUMBERS + 5);
	longestWalkDisplay.setPosition(780, 18);
	longestWalkDisplay.setPivot(1, 0);
	longestWalkDisplay.setParent(distanceLabel);
	layer.add(longestWalkDisplay, SORT_ID);

	TextObject triesLabel = new TextObject();
	triesLabel.setFontAndText(mainPack.getDrawable(11), "Tries Left:");
	triesLabel.setDepth(DEPTH_TABLE_TEXT);
	triesLabel.setPosition(575, 22);
	triesLabel.setParent(recordLabel);
	layer.add(triesLabel, SORT_ID);

	triesLeftDisplay = new TextObject();
	triesLeftDisplay.setFontAndText(mainPack.getDrawable(10), Integer.toString(triesLeft));
	triesLeftDisplay.setDepth(DEPTH_TABLE_TEXT);
	triesLeftDisplay.setPosition(780, 22);
	triesLeftDisplay.setPivot(1, 0);
	triesLeftDisplay.setParent(recordLabel);
	layer.add(triesLeftDisplay, SORT_ID);
    }

    @Override
    public final void onStart() {
	// Reads the stored settings, builds the built-in or custom background, the parallax scene, the
	// actor and its callbacks, and the walker sprite. A continued game also gets its table at once
	// through buildScene(0).
	totalTime = preferences.getInt("personal_total_time", 0);
	ServiceLocator.getPowerManager().setEnabled(true);
	/* Retrieve initial settings for gameplay. */
	useFeet = preferences.getInt("unit_meters", 0) == 0;

	// Cleared again by buildScene(0) below when continuing, which makes onUpdate skip the slide-in
	// and the tutorial check.
	introPlaying = true;

	/* Retrieve records values. */
	longestWalk = preferences.getInt("personal_longest_walk");
	shortestWalk = preferences.getInt("personal_shortest_walk", -1);
	ItemInfo[] records = ServiceLocator.getHofService().getItems();

	if (records.length > 0) {
		// Kept in score units so that dividing by STONE_DISTANCE in onUpdate gives
		// records[0].score back, shown as tenths. An empty list leaves bestTotal at 0.
		bestTotal = STONE_DISTANCE * records[0].score;
    }
	
    /* Preload a suitable background. */
	ResourcePackage wallPack = null;
	Texture farWall = null;
	Texture nearWall = null;

	int floorId = 0;
	int trackSetIndex = 0;
	int sky = 0;
	float stretchX = 0;
	float stretchY = 0;

	int backgroundIndex = ServiceLocator.getSettings().getInt(
		"currently_selected_background", 0);
	/* The first seven backgrounds are built in, the rest are custom. */

	if (backgroundIndex < 7) {
		final int[] floors = { 0, 2, 3, 1, 3, 5, 4 };
		final int[] skies = { 1, 2, 6, 4, 3, 5, 5 };
		final int[] trackSets = { 0, 0, 0, 0, 1, 0, 0 };
		final int[] clouds = { 1, 1, 2, 0, 2, 0, 0 };
		
		floorId = floors[backgroundIndex];
		trackSetIndex = trackSets[backgroundIndex];
		sky = clouds[backgroundIndex];

		floorPack = new ResourcePackage(context, "env/floor_" + Integer.toString(floorId) + ".pck", true);
		wallPack = new ResourcePackage(context, "env/wall_" + Integer.toString(backgroundIndex) + ".pck", false);
		farWall = wallPack.loadImage(0);
		nearWall = wallPack.loadImage(1);
		skyPack = new ResourcePackage(context, "env/sky_back_"
			+ Integer.toString(skies[backgroundIndex]) + ".pck");

		layer.add(new ImageSprite(skyPack.getTextureRegion(0),
			0,0, -1), SORT_ID);
		// Built-in walls always use a quarter scale on both sides; custom walls take their aspect
		// from CustomizeStorage instead.
		stretchX = 1.0f / 4.0f;
		stretchY = 1.0f / 4.0f;
	} else {
	    /* Custom background. */
        final int skyType = ServiceLocator.getSettings().getInt("back_" + Integer.toString(backgroundIndex) + "_sky_type", 3);
        final int floorType = ServiceLocator.getSettings().getInt("back_" + Integer.toString(backgroundIndex) + "_floor_type", 0);

        floorId = floorType;
        sky = skyType;

        floorPack = new ResourcePackage(context, "env/floor_" + Integer.toString(floorId) + ".pck", true);

        // The custom wall bitmaps are recycled right after the two Textures are built from them.
        Bitmap farWallImage = CustomizeStorage.loadBackgroundWall(context, backgroundIndex, 1);
        Bitmap nearWallImage = CustomizeStorage.loadBackgroundWall(context, backgroundIndex, 2);

        farWall = new Texture (farWallImage);
        nearWall = new Texture (nearWallImage);

        farWallImage.recycle();
        nearWallImage.recycle();

        stretchX = CustomizeStorage.getBackgroundAspect(backgroundIndex, 1);
        stretchY = CustomizeStorage.getBackgroundAspect(backgroundIndex, 2);

        int bgColor1 = CustomizeStorage.getBackgroundTopColor(backgroundIndex, 1);
        int bgColor2 = CustomizeStorage.getBackgroundTopColor(backgroundIndex, 2);

        /* Sky type 1 uses a single color: the average of both. */
        if (sky == 1) {
            /* Average each color channel. */
            bgColor2 = (0xff & (((bgColor1 & 0xff) + (bgColor2 & 0xff)) / 2))
                    + (0xff00 & ((((bgColor1 >> 8) & 0xff) + (bgColor2 >> 8 & 0xff)) / 2 << 8))
                    + (0xff0000 & ((((bgColor1 >> 16) & 0xff) + ((bgColor2 >> 16 & 0xff))) / 2 << 16));

            bgColor1 = bgColor2;
        }

        GradientBackground backgroundSky = new GradientBackground(bgColor1, bgColor2);
        backgroundSky.setDepth(-1);
        layer.add(backgroundSky, SORT_ID);

        /* Map the sky type to a cover type. */
        final int[] clouds = { 1, 1, 2, 0 };

        sky = clouds[sky];
    }

    /* Sky cover: a plain sprite or a cover sprite of its own. */


    switch (sky) {
		case 1:
			coverPack = new ResourcePackage(context, "env/sky_cover_1.pck");
			layer.add(new ImageSprite(
				coverPack.getTextureRegion(0), 0, 0, DEPTH_COVER),	SORT_ID);
			break;

		case 2:
			coverPack = new ResourcePackage(context, "env/sky_cover_3.pck");
			ImageSprite cover = new TintedSprite(this);
			cover.setTextureRegion(coverPack.getTextureRegion(0));
			cover.setDepth(DEPTH_COVER);
			cover.setAlpha(0.7f);
			layer.add(cover, SORT_ID);
			break;
    }

    scene = new ParallaxBackground(farWall, nearWall, floorPack,
    		trackSetIndex);
    // The wall scales are set before updateBuffers so the first buffers already use them.
    scene.leftWallScale = stretchX;
    scene.rightWallScale = stretchY;
    scene.updateBuffers();
    scene.setDepth(DEPTH_PARALLAX);
    layer.add(scene, SORT_ID);
    character = null;
    // Uses the same body mapping as the constructor; the pack name is the body id plus 5, so body
    // 2 loads "7.pck". Built-in characters get no face image.
    int selectedCharacter = ServiceLocator.getSettings().getInt("currently_selected_character", 0);
    int characterToDraw = (selectedCharacter < 3)  ? selectedCharacter : CustomizeStorage.getBodyId(selectedCharacter);
    characterPack = new ResourcePackage(context,  Integer.toString(characterToDraw + 5) + ".pck");

    Bitmap faceImage = (selectedCharacter < 3) ? null : CustomizeStorage.loadFaceImage(context, selectedCharacter, characterToDraw);

    // Only body ids 0 to 2 get an actor; load is called right after on the chosen one.
    switch (characterToDraw) {
    case 0:
	character = new DrinkScene();
	break;

    case 1:
	character = new DrinkFallWalker();
	break;

    case 2:
	character = new DrinkWalker();
	break;
    }

    character.load(characterPack, layer, faceImage);
    // The four callbacks hold this level so the actor's events can reach its state.
    Callback onDrink = new WalkStopCallback(this);
    Callback onFall = new WalkFinishCallback(this);
    Callback onReverse = new DelayedResultCallback(this);
    Callback onDone = new DrinkPhaseCallback(this);
    character.setCallbacks(onDrink, onFall, onReverse, onDone);

    /* Install accelerometer listener. */
    if (preferences.getInt("control_tilt", 1) != 0) {
	sensorManager = (SensorManager) context
		.getSystemService(Context.SENSOR_SERVICE);
	Sensor accelerometer = sensorManager
		.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	tiltListener = new TiltListener(this);
	sensorManager.registerListener(tiltListener, accelerometer,
		SensorManager.SENSOR_DELAY_NORMAL);
    }

	walkerSprite = new ImageSprite(mainPack.getTextureRegion(13), 400, 440, 8, GLES20.GL_LINEAR);
	walkerSprite.setPivot(0.5f, 0.5f);
	layer.add(walkerSprite, SORT_ID);

	/* Skip intro if we've been in this level before. */
	if (preferences.getInt("can_continue", 0) != 0)
		{
		buildScene(0);
		triesLeftDisplay.setText(Integer.toString(triesLeft));
		}	
    }

    @Override
    public final void onUpdate(long dt) {
        elapsedTime += dt;
        // On first launch the tutorial screen is pushed, the flag is saved, and the method returns
        // before the actor updates, so firstFrame stays true and the drink starts on a later
        // frame.
        if (introPlaying) {
        buildScene(500);
            // Display tutorial on first launch.
        if (preferences.getInt("game_already_launched", 0) == 0) {
            tutorialPack = new ResourcePackage(context,   "17.pck");
            gamePack = new ResourcePackage(context,   "14.pck");
            screenManager.push(new HowToPlayScreen(layer, gamePack, tutorialPack));
            preferences.putInt("game_already_launched",  1);
            return;
        }
    }
    /* Sum up the active effects while counting down their remaining time. */
    float effectSum = 0.0f;
    // remaining is read before the decrement, so an item still counts on the frame it expires.
    // Example: lifetime 400 and value 2 give 400 * 2 / 800 = 1.0, which adds 0.27 to the lean
    // input alongside tilt.
    for (PoolItem item : (LinkedList<PoolItem>) effectList.items) {
	if (item.active) {
	    float remaining = item.lifetime;
	    item.lifetime -= (int) dt;
	    if (item.lifetime < 0) {
		item.active = false;
	    }
	    effectSum += remaining * item.value / 800.0f;
	}
    }
    // The lean input is 0.27 per unit of summed effect plus tilt; a sum of 1.0 and tilt 0.5 give
    // 0.77.
    character.update((int)dt, 0.27f * effectSum + tilt);

    // Alpha runs from 0.6 upright to 1.0 at a right angle; at angle pi/6, sin is 0.5 and alpha is
    // 0.8. The min only guards rounding.
    float currentAlpha = 0.6f + (0.4f * (float) Math.abs(Math.sin(character
	    .getAngle())));
    currentAlpha = Math.min(currentAlpha, 1.0f);
    walkerSprite.setAlpha(currentAlpha);
    // Width grows from 114 to 364 with the lean: at sin 0.5 it is 239, a scale of about 2.10.
    float scaleAngle = (float) (114 + 250 * Math.abs(Math.sin(character
	    .getAngle())));
    float relativeScaleX = scaleAngle / 114.f;
    walkerSprite.setScale(relativeScaleX, 1.0f);
    // The pivot and the 57-unit offset both flip with the sign of the angle, so the sprite
    // stretches away from the side it is shifted to.
    walkerSprite.setPivot((character.getAngle() > 0) ? 0.0f : 1.0f, 0.5f);
    walkerSprite.setPosition(
	    character.getScreenX() + ((character.getAngle() > 0) ? -57 : 57),
	    440);

    scene.spread = character.getBounce();
    // Distance is scaled by 0.001 into scroll, and updateBuffers applies the new spread and
    // scroll.
    scene.scroll = character.getDistance() * 0.001f;
    scene.updateBuffers();
    // currentWalk keeps the raw score; currentScore becomes tenths of this walk, and currentMax
    // also adds bonusWalk.
    int currentScore = currentWalk = character.getScore();
    currentScore /= STONE_DISTANCE;

    int currentMax = (currentWalk + bonusWalk) / STONE_DISTANCE;
    int bestScore = bestTotal / STONE_DISTANCE;
    // Flash the displays once the longest walk or the record is beaten.
    int oldLongest = longestWalk / STONE_DISTANCE;
    // With no stored longest walk this is 0 and the longest-walk flash never plays.
    if (oldLongest > 0) {
      if (currentScore > oldLongest) {
	  if (!longestWalkReached) {
            ((AudioPlayer) sounds.get("longest walk")).start();
            longestWalkReached = true;
	      // Fades the display value from 1 to 0 over 300 ms, repeated 8 times and reversed.
	      Task colorEffect = new ValueTween(300,1.0f, 0.0f, longestWalkDisplay);
	      colorEffect.setRepeatCount(8);
	      colorEffect.setReversed();
	      this.addTask(colorEffect);
	  }
	      }
    }
    // bestScore equals the top entry's score. With no entries it is 0, and the record never
    // flashes.
    if ( (bestScore > 0) && (currentMax > bestScore)){
	    if (!recordReached) {
	        Task colorEffect = new ValueTween(300,1.0f, 0.0f, recordDisplay);
	        colorEffect.setRepeatCount(8);
	        colorEffect.setReversed();
	      this.addTask(colorEffect);
	      recordReached = true;
	    }
    }
    // The comparisons above run first, so the displays then show the larger of the stored and
    // current values.
    if (bestScore <= currentMax) {
        bestScore = currentMax;
    }
    if (oldLongest <= currentScore) {
      oldLongest = currentScore;
    }

    /* Update Distance display. */
    String unitString = useFeet ? " ft" : " m";
    // Conversion comes after all comparisons, so every threshold is tested in metric tenths.
    if(useFeet){
      bestScore *= FEET_PER_METER;
      oldLongest *= FEET_PER_METER;
      currentScore *= FEET_PER_METER;
      currentMax *= FEET_PER_METER;
    }
    // 82 tenths shows as "8." and "2" in the two table objects.
    distanceWhole.setText(Integer.toString(currentScore / 10) + ".");
    distanceTenth.setText(Integer.toString(currentScore % 10));
    float wholeWidth = distanceWhole.getWidth();
    // Centres the pair on the table: with a whole width of 40 and a tenth width of 20, x0 = 40 -
    // 30 = 10, so the whole part spans -30 to 10 and the tenth starts at 11.
    float x0 = wholeWidth - (distanceTenth.getWidth() + wholeWidth) / 2f;
    x0 = FloatMath.floor(x0);
    distanceWhole.setPosition(x0, 58.0f);
    distanceTenth.setPosition(x0 + 1, 57.0f);
    distanceValue.setText(Integer.toString(currentMax / 10) + "."
	    + Integer.toString(currentMax % 10) + unitString);
    recordDisplay.setText(Integer.toString(bestScore / 10) + "."
	    + Integer.toString(bestScore % 10) + unitString);
    longestWalkDisplay.setText(Integer.toString(oldLongest / 10) + "."
	    + Integer.toString(oldLongest % 10) + unitString);
    // Runs once, after the first frame's displays are set.
    if (firstFrame) {
	character.startDrink();
	((AudioPlayer) sounds.get("drink")).start();
	firstFrame = false;
	}
    }

    @Override
    public final void onDestroy() {
	layer.removeById(SORT_ID);
	floorPack.releaseAll();
	context = null;
	if (gamePack != null) {
	    gamePack.releaseAll();
	}
	if (tutorialPack != null) {
	    tutorialPack.releaseAll();
	}
	if (skyPack != null) {
	    skyPack.releaseAll();
	}
	if (coverPack != null) {
	    coverPack.releaseAll();
	}
	mainPack.releaseAll();
	characterPack.releaseAll();

	scene.releaseTextures();

	if (tiltListener != null) {
	    sensorManager.unregisterListener(tiltListener);
	}

	Collection values = sounds.values();
	AudioPlayer player;
	for (Iterator valueIterator = values.iterator(); valueIterator
		.hasNext();) {
	    // Each player is stopped and then paused.
	    player = (AudioPlayer) valueIterator.next();
	    player.stop();
	    player.pause();
	}

	character.release();
	// Matches setEnabled(true) in onStart.
	ServiceLocator.getPowerManager().setEnabled(false);
    }
}
