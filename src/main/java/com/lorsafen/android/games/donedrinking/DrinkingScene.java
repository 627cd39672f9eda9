/*
 * Shows a two-option prompt over a host scene: a black backdrop quad and a container group with a
 * background image, a title text and two text buttons, all added to the host under one layer id.
 * onStart builds everything with the container hidden. The next onUpdate reveals the container and
 * starts the backdrop fade and the pop-in. showResult fades both out, and ResultSlideHandler then
 * destroys the scene and passes choice to the listener.
 */
package com.lorsafen.android.games.donedrinking;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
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
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

public final class DrinkingScene extends Animator {
	Group container;
	Quad backdrop;
	ChoiceListener listener;
	/**
	 * The backdrop and the container are both added under this id, so the single removeById in
	 * onDestroy takes down everything this scene created.
	 */
	final int layerId = 65231;
	/**
	 * Base depth: the backdrop sits at it and the container one above it, so their order stays
	 * fixed.
	 */
	final int layerOrder = 100000;
	/**
	 * Handed to the listener by ResultSlideHandler; it starts at 0 and is not changed within this
	 * class.
	 */
	int choice = 0;
	/**
	 * Set in onStart and cleared by the first onUpdate that sees it, so the reveal and both tweens
	 * start exactly once.
	 */
	boolean pendingStart = false;
	Scene host;
	ResourcePackage assets;
	ResourcePackage deco;	
	String titleText;
	String leftText;
	String rightText;
	AudioPlayer clickSound;

	public DrinkingScene(final Scene host, final ResourcePackage assets, final ResourcePackage deco,
			String titleText, String leftOption, String rightOption) {
		super();

		this.host = host;
		this.assets = assets;
		this.deco = deco;
		this.titleText = titleText;
		this.leftText = leftOption;
		this.rightText = rightOption;
		clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
	}

	@Override
	public final void onStart() {
		// create a quad that darkens the screen
		backdrop = new Quad(800.0f, 480.0f);
		backdrop.setColor(0,0,0);// black
		backdrop.setAlpha(0);
		backdrop.setCaptured(true);
		backdrop.setDepth(layerOrder);
		
		host.add(backdrop, layerId);
		// create the container
		
		pendingStart = true;
		
		container = new Group(800.0f, 480.0f);
		container.setPivotY(0.5f);
		container.setPivot(0.5f, 0.5f);
		// With the pivot at the middle, position (400, 240) places the 800 by 480 group over the
		// middle of the 800 by 480 backdrop.
		container.setPosition(400.0f, 240.0f);
		container.setDepth(layerOrder + 1);
		// Kept hidden until the first onUpdate, which also starts the pop-in that scales it up
		// from 0.
		container.setVisible(false);
		container.setCaptured(true);
		
		host.add(container, layerId);
	
		// background image
		final ImageSprite background = new ImageSprite(assets.getTextureRegion(0), 
				0, 0,
				-1, GL10.GL_LINEAR);
		background.setPivot(0.5f, 0.5f);
		container.addChild(background);
		// title text
		final TextObject title = new TextObject();
		title.setAlign(3);
		title.setLineSpacing(3.0f);
		title.setMaxWidth(500.0f);
		title.setFontAndText(deco.getDrawable(6), titleText);
		title.setPivot(0.5f, 0.5f);
		title.setPosition(0, -35);
		container.addChild(title);
		// font style
		final TextStyle defaultStyle = new TextStyle(deco.getDrawable(2));
		defaultStyle.letterSpacing = -2.0f;
		// load images
		final Mesh segmentSet = deco.getTextureRegion(1); 
		final MeshData idle = MeshFactory.createStretchedFrameMesh(segmentSet, 2, 90.0f);
		final MeshData selected = MeshFactory.createStretchedFrameMesh(segmentSet, 3, 90.0f);
		final MeshData disabled = MeshFactory.createStretchedFrameMesh(segmentSet, 6, 90.0f);		
 		
		final TabStyle tab = new TabStyle(defaultStyle, 97.0f, 97.0f);
		// left option
		TextButton button = new TextButton(idle, selected, disabled, tab, leftText);
		// Left button at x = -20 - 83 = -103 and the right one at 27 + 80 = 107, both at y 83, so
		// the pair sits nearly symmetric about x 0.
		button.setPosition(-20 - 83, 83);
		button.setPivot(0.5f, 0.5f);
		button.setDepth(450);
		button.setCaptured(true);
		button.setListener(new LeftChoiceListener(this));
		container.addChild(button);
		// right option
		button = new TextButton(idle, selected, disabled, tab, rightText);
		button.setPosition(27 + 80, 83);
		button.setDepth(450);
		button.setPivot(0.5f, 0.5f);
		button.setCaptured(true);
		button.setListener(new RightChoiceListener(this));
		container.addChild(button);
	}

	@Override
	protected final void onUpdate(final long delta) {
		
		if (pendingStart) {
			pendingStart = false;
			
			container.setVisible(true);
			
			final ValueTween fadeIn = new ValueTween(250, 0, 0.5f, backdrop);
			addTask(fadeIn);
	
			// Runs alongside the backdrop tween and drives the container's alpha and scale.
			final PopInAnimation pop = new PopInAnimation(this);
			addTask(pop);
		}
	}// update	

	public final void setListener(final ChoiceListener l) {
		listener = l;
	}

	@Override
	public final void onDestroy() {
		// empty all
		host.removeById(layerId);
		clickSound.stop();
		clickSound.pause();
	}

	final void showResult() {
		
		// The ResultSlideHandler is attached to this fade, so the scene is destroyed and the
		// choice reported only when it ends.
		final NotifyingTask fadeOut = new ValueTween(300, 1.0f, 0.0f, container);
		final ResultSlideHandler h = new ResultSlideHandler(this);
		fadeOut.setListener(h);
		addTaskDelayed(fadeOut, 0);

		// Delayed by 150 and given 150, matching the 300 given to the container fade.
		final ValueTween fadeOutBlack = new ValueTween(150, 0.0f, backdrop);
		addTaskDelayed(fadeOutBlack, 150);
	}

}// class
