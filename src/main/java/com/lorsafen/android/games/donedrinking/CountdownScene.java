/*
 * Animator for a countdown overlay: a translucent black quad plus a hidden, centred sprite, with
 * preloaded ready and go sound players. The constructor opens the resource package and creates
 * both players. onStart adds the two scene objects under one id, and onDestroy removes them by
 * that id, releases the package and stops the players. The listener classes in this package reach
 * into its fields, starting readySound or goSound, or call destroy.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;

public final class CountdownScene extends Animator {
	ResourcePackage pack;
	Scene scene;
	Quad background;
	AudioPlayer readySound;
	AudioPlayer goSound;
	ImageSprite countdownSprite;

	int countdownStart = 2;

	public CountdownScene(Scene scene, Context context) {
		this.scene = scene;
		pack = new ResourcePackage(context, "3.pck");

		readySound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/count_ready.ogg");
		goSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/count_go.ogg");
	}

	@Override
	public final void onStart() {
		background = new Quad(800, 480);
		background.setDepth(100000);
		background.setColor(0, 0, 0);
		background.setAlpha(0.7f);
		background.setCaptured(true);
		background.setListener(new CountdownCallback(this));
		// Both overlay objects share id -9138, so the single removeById in onDestroy takes them
		// out together.
		scene.add(background, -9138);

		// Centred at (400, 240), the middle of the 800x480 quad, and one depth step above the
		// quad's 100000.
		countdownSprite = new ImageSprite(pack.getTextureRegion(0), 400, 240, 100001);
		countdownSprite.setPivot(0.5f, 0.5f);
		countdownSprite.setVisible(false);
		scene.add(countdownSprite, -9138);
	}

	@Override
	public final void onUpdate(long delta) {
	}

	@Override
	public final void onDestroy() {
		scene.removeById(-9138);
		pack.releaseAll();
		readySound.stop();
		readySound.pause();
		goSound.stop();
		goSound.pause();
	}
}
