/*
 * Builds and runs the how-to-play overlay as an animator. onStart adds a black full-screen quad
 * and a root group of icon, header, intro, hint, arrow and caption sprites to the scene under one
 * overlay layer, both starting transparent. The next onUpdate starts the fade and bounce-in tasks
 * and the appear sound. Tapping the quad hands control to TutorialDismissAction, which bounces the
 * panel out and, via StartGameEventHandler, destroys the screen; onDestroy removes the overlay
 * layer and stops both sounds.
 */
package com.lorsafen.android.games.donedrinking;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextObject;

public final class HowToPlayScreen extends Animator {

	final String introText = "Do you think it is easy to walk a straight line when you are Tipsy? Tilt your device or Tap the side buttons to keep Tipsy from falling over.";
	final String leftHint = "Press left button\nor tilt device left...";
	final String leftCaption = "...Tipsy will lean left";
	final String rightHint = "Press right button\nor tilt device right...";
	final String rightCaption = "...Tipsy will lean right";
	
	/**
	 * Layer id every overlay node is added under; onDestroy passes it to removeById to take them
	 * down together.
	 */
	final int overlayLayer = -100;
	final int backgroundDepth = 100000;
	
	Scene scene;
	ResourcePackage textures;
	ResourcePackage fonts;
	Group rootGroup;
	Quad backgroundSprite;
	/**
	 * Set by onStart and consumed by the next onUpdate, so the entry tasks are added from the
	 * update loop.
	 */
	boolean startPending = false;
	/**
	 * Holds the bounce-in task while it may still run; ClearPanelListener nulls it when it ends,
	 * and TutorialDismissAction cancels it if still set.
	 */
	BounceTween bounceTween = null;
	AudioPlayer appearSound;
	AudioPlayer disappearSound;

	public HowToPlayScreen(Scene scene, ResourcePackage textures,
			ResourcePackage fonts) {
		super();
		this.scene = scene;
		this.textures = textures;
		this.fonts = fonts;
		appearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/HTP_appear.ogg");
		disappearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/HTP_disappear.ogg");
	}

	@Override
	public void onStart() {
		// The 800x480 black quad starts at alpha 0 and the fade task tweens it from 0 to 0.5; its
		// listener starts the dismissal.
		backgroundSprite = new Quad(800f, 480f);
		backgroundSprite.setColor(0, 0, 0);
		backgroundSprite.setAlpha(0f);
		backgroundSprite.setCaptured(true);
		backgroundSprite.setListener(new TutorialDismissAction(
				this));
		backgroundSprite.setDepth(backgroundDepth);
		scene.add(backgroundSprite, overlayLayer);
		startPending = true;
		
		//Create root group
		rootGroup = new Group(0, 0);
		// Centred at (400, 240), the middle of the 800x480 quad, and one depth unit past it;
		// children are positioned relative to this centre.
		rootGroup.setPosition(400f, 240f);
		rootGroup.setDepth(backgroundDepth+1);
		rootGroup.setAlpha(0f);
		scene.add(rootGroup, overlayLayer);
		
		//Create icon
		ImageSprite iconSprite = new ImageSprite(textures
				.getTextureRegion(0), 3f, 0f, -1, GL10.GL_LINEAR);
		iconSprite.setPivot(0.5f, 0.5f);
		rootGroup.addChild(iconSprite);
		
		//Create header text
		TextObject header = new TextObject();
		SpriteSheet headMap = fonts.getDrawable(5);
		header.setFontAndText(headMap, "How To Play");
		header.setLetterSpacing(-2f);
		header.setColor(1.0f, 0.9f, 0f);
		header.setPivot(0.5f, 0f);
		// Child y offsets from the centre: header -192, intro -148, hints -45, captions 140; the
		// left and right columns sit at x -135 and 135.
		header.setPosition(0f, -192f);
		rootGroup.addChild(header);
		
		//Create introduction text
		SpriteSheet fontMap = fonts.getDrawable(7);
		TextObject introTextObj = new TextObject();
		introTextObj.setFontAndText(fontMap, introText);
		introTextObj.setPivot(0.5f, 0f);
		introTextObj.setPosition(0f, -148f);
		introTextObj.setMaxWidth(550f);
		introTextObj.setAlign(3);
		rootGroup.addChild(introTextObj);
		
		//Create left button instructions
		TextObject leftHintText = new TextObject();
		leftHintText.setFontAndText(fontMap, leftHint);
		leftHintText.setColor(0.6f, 0.6f, 1.0f);
		leftHintText.setPivot(0.5f, 0f);
		leftHintText.setPosition(-135f, -45f);
		rootGroup.addChild(leftHintText);
		
		//Create right button instructions
		TextObject rightHintText = new TextObject();
		rightHintText.setFontAndText(fontMap, rightHint);
		rightHintText.setColor(0.6f, 0.6f, 1.0f);
		rightHintText.setPivot(0.5f, 0f);
		rightHintText.setPosition(135f, -45f);
		rootGroup.addChild(rightHintText);
		
		//Create arrow image
		ImageSprite arrows = new ImageSprite(textures
				.getTextureRegion(1), 0f, 0f, 1, GL10.GL_LINEAR);
		arrows.setPivot(0.5f, 0f);
		rootGroup.addChild(arrows);
		
		//Create left button caption
		TextObject leftCaptionText = new TextObject();
		leftCaptionText.setFontAndText(fontMap, leftCaption);
		leftCaptionText.setColor(0.6f, 0.6f, 1.0f);
		leftCaptionText.setPivot(0.5f, 0f);
		leftCaptionText.setPosition(-135f, 140f);
		rootGroup.addChild(leftCaptionText);
		
		//Create right button caption
		TextObject rightCaptionText = new TextObject();
		rightCaptionText.setFontAndText(fontMap, rightCaption);
		rightCaptionText.setColor(0.6f, 0.6f, 1.0f);
		rightCaptionText.setPivot(0.5f, 0f);
		rightCaptionText.setPosition(135f, 140f);
		rootGroup.addChild(rightCaptionText);
		
	}

	@Override
	protected void onUpdate(long diff) {
		if (startPending) {
			// Cleared first so this block runs exactly once per onStart.
			startPending = false;
			//Add fade in task
			addTask(new ValueTween(250L, 0.0f, 0.5f, backgroundSprite));
			//Add bounce in task
			bounceTween = new BounceTween(this, true);
			bounceTween.setListener(new ClearPanelListener(this));
			addTask(bounceTween);
			appearSound.start();
		}
	}

	@Override
	public void onDestroy() {
		// Both players are stopped and paused so a sound still playing at teardown is cut off.
		scene.removeById(overlayLayer);
		appearSound.stop();
		appearSound.pause();
		disappearSound.stop();
		disappearSound.pause();
	}

}
