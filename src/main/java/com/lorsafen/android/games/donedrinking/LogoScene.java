/*
 * Plays the logo intro. onStart fills the screen with a black quad, adds a captured sprite whose
 * listener destroys the scene, and adds four pivoted sprites that an animation sequence from
 * package entry 5 drives. A 4000 ms notifying task ends the scene through LogoEndListener when it
 * reports code 2. The first onUpdate starts the logo sound and rewinds the sequence. onDestroy
 * removes the sprites, releases the package and stops the sound, so it relies on the constructor
 * having created both.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.Sequence;
import com.lorsafen.android.games.animation.SequenceFactory;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;

/**
 * Logo scene.
 */
public final class LogoScene extends Animator
{
	/**
	 * Main scene class.
	 */
	Scene scene;

	/**
	 * Package loader.
	 */
	ResourcePackage pack;

	/**
	 * Animation sequence.
	 */
	Sequence sequence;

	/**
	 * Flag for first update.
	 */
	boolean firstUpdate = true;

	/**
	 * The sound overlay, form the "proper" sound system.
	 */
	AudioPlayer logoSound;

	/**
	 * CTOR.
	 *
	 * @param	scene	Scene.
	 * @param	context	Android context.
	 */
	LogoScene(Scene scene, Context context)
	{
		this.scene = scene;

		// create package
		pack = new ResourcePackage(context, "2.pck");

		// load sound object
		logoSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/jvl_mobi_logo_3_full.ogg");
	}

	/**
	 * Initialize scene.
	 */
	@Override
	public final void onStart()
	{
		// create objects
		Quad fullScreen = new Quad(800.0f, 480.0f);

		fullScreen.setColor(0.0f, 0.0f, 0.0f);
		fullScreen.setDepth(-1);

		// Every object is added under id 1721, so onDestroy can remove them all with one
		// removeById call.
		scene.add(fullScreen, 1721);

		ImageSprite skipQuad = new ImageSprite(pack.getTextureRegion(0), 0, 0, 0, GL10.GL_LINEAR);

		skipQuad.setCaptured(true);
		// This listener destroys the scene right away, so the logo can end before the 4000 ms task
		// fires.
		skipQuad.setListener(new SkipLogoAction(LogoScene.this));

		scene.add(skipQuad, 1721);

		ImageSprite quad1 = new ImageSprite(pack.getTextureRegion(1), 0, 0, 1, GL10.GL_LINEAR);

		quad1.setPivot(0.5f, 0.5f);
		scene.add(quad1, 1721);

		ImageSprite quad2 = new ImageSprite(pack.getTextureRegion(2), 400, 240, 2, GL10.GL_LINEAR);
		quad2.setPivot(0.5f, 0.5f);
		scene.add(quad2, 1721);

		ImageSprite quad3 = new ImageSprite(pack.getTextureRegion(3), 0, 0, 3, GL10.GL_LINEAR);
		quad3.setPivot(0.5f, 0.5f);
		scene.add(quad3, 1721);

		ImageSprite quad4 = new ImageSprite(pack.getTextureRegion(4), 0, 0, 4, GL10.GL_LINEAR);
		quad4.setPivot(0.5f, 0.5f);
		scene.add(quad4, 1721);

		// load sequence
		sequence = SequenceFactory.load(pack.getRawEntry(5));

		// The targets are passed as quad2, quad4, quad1, quad3, skipQuad, which is not the order
		// they were created in; keep this order when editing.
		sequence.setTargets(quad2, quad4, quad1, quad3, skipQuad);
		this.addSequence(sequence);

		// Setting the speed and jumping to frame 0 puts the sprites in their first pose before any
		// update runs.
		sequence.setSpeed(4.0f);
		sequence.jumpTo(0);
		sequence.clear();

		// create interval - the scene ends after
		// this.
		NotifyingTask t = new NotifyingTask(4000);
		t.setListener(new LogoEndListener(LogoScene.this));

		addTask(t);
	}

	/**
	 * Update.
	 *
	 * @param	deltaMillis	Delta with last update.
	 */
	@Override
	protected final void onUpdate(long deltaMillis)
	{
		// The flag restricts the sound start and the second rewind to the first update after
		// onStart, so the sequence restarts on the same frame the sound begins.
		if (firstUpdate)
		{
			logoSound.start();

			sequence.jumpTo(0);

			firstUpdate = false;
		}
	}

	/**
	 * Cleanup.
	 */
	@Override
	public final void onDestroy()
	{
		scene.removeById(1721);

		// The package is released after the sprites that use its texture regions are removed from
		// the scene.
		pack.releaseAll();

		logoSound.stop();
		logoSound.pause();
	}
}
