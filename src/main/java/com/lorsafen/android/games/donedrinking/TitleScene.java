/*
 * Animates an info screen over the stage. onStart adds a transparent black 800x480 overlay that
 * captures input. It also adds a hidden 800x480 group at (400, 240) holding the background, the
 * title, the version text, an info link that runs OpenTrackingPageAction and a Back button that
 * runs ResetFadeAction. The first onUpdate shows the group and queues a ValueTween on the overlay
 * together with a PopOutAnimation. onDestroy removes everything added under layerId and drops the
 * context.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.audio.AudioPlayer;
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

public final class TitleScene extends Animator {
	Quad overlay;
	Scene stage;
	final int layerId = -177;
	final int overlayDepth = 100000;
	ResourcePackage images, fonts;
	Context context;
	AudioPlayer clickSound;
	/**
	 * Set in onStart and cleared by the first onUpdate, so the reveal and its animations are
	 * started once.
	 */
	boolean fadingIn = false;
	Group screenLayer;
	
	public TitleScene(Scene stage, Context context, ResourcePackage images, ResourcePackage fonts, AudioPlayer clickSound) {
		this.stage = stage;
		this.images = images;
		this.fonts = fonts;
		this.context = context;
		this.clickSound = clickSound;
	}
	
	@Override
	public final void onStart() {
		// The overlay and the group are both added under layerId, so removeById(layerId) in
		// onDestroy takes both away.
		overlay = new Quad( 800, 480 );
		overlay.setColor(0, 0, 0);
		// Alpha starts at 0, and only the ValueTween queued in onUpdate changes it.
		overlay.setAlpha(0);
		overlay.setCaptured(true);
		overlay.setDepth(overlayDepth);
		stage.add(overlay, layerId);
		fadingIn = true;
		
		screenLayer = new Group(800, 480);
		screenLayer.setPivotY(0.5f);
		screenLayer.setPivot(0.5f, 0.5f);
		screenLayer.setPosition( 400, 240);
		// One more than the overlay's depth, so the group sits directly above it.
		screenLayer.setDepth(overlayDepth + 1);
		// Stays hidden until the first onUpdate makes it visible along with the animations.
		screenLayer.setVisible(false);
		screenLayer.setCaptured(true);
		stage.add(screenLayer, layerId);
		
		ImageSprite back = new ImageSprite( images.getTextureRegion( 0), 0, 0, -1, GL10.GL_LINEAR);
		back.setPivot(0.5f,0.5f);
		screenLayer.addChild( back );
		
		TextObject gameTitle = new TextObject();
		gameTitle.setFontAndText( fonts.getDrawable( 5 ), "Done Drinking Deluxe");
		gameTitle.setColor(1, 0.9f, 0);
		gameTitle.setPivot(0.5f, 0);
		gameTitle.setPosition( 0,-152);
		screenLayer.addChild( gameTitle );
		
		TextObject version = new TextObject();
		version.setFontAndText( fonts.getDrawable( 7 ), "V1.0" );
		version.setColor( 0.6f, 0.7f, 1 );
		version.setPivot( 0.5f, 0 );
		version.setLineSpacing( 10 );
		version.setPosition( 0,-111);
		screenLayer.addChild( version );
		
		TextObject info = new TextObject();
		info.setFontAndText( fonts.getDrawable( 7 ), "For more information click:");
		info.setPivot( 0.5f, 0 );
		info.setPosition( 0, -50 );
		screenLayer.addChild( info );
		
		ImageSprite infoLink = new ImageSprite( images.getTextureRegion( 1 ), 0, 90, 1, GL10.GL_LINEAR);
		infoLink.setPivot(0.5f, 1);
		infoLink.setCaptured( true );
		infoLink.setDepth(1);
		infoLink.setListener(new OpenTrackingPageAction(this));
		screenLayer.addChild( infoLink );
		
		final TextStyle buttonTextStyle = new TextStyle( fonts.getDrawable( 2 ) );
		buttonTextStyle.letterSpacing = -2;
		Mesh normal = fonts.getTextureRegion(1);
		// The up and down meshes differ only in the frame passed, 2 versus 3.
		MeshData up = MeshFactory.createStretchedFrameMesh(normal, 2, 80);
		MeshData down = MeshFactory.createStretchedFrameMesh(normal, 3, 80);
		TabStyle tabTheme = new TabStyle( buttonTextStyle, 92, 92);
		TextButton exitButton = new TextButton( up, down, null, tabTheme, "Back" );
		exitButton.setPivot(0.5f, 1);
		exitButton.setPosition(-1, 179);
		exitButton.setDepth(100);
		exitButton.setCaptured( true );
		exitButton.setListener( new ResetFadeAction( this ) );
		screenLayer.addChild(exitButton);
	}
	
	@Override
	protected final void onUpdate(long dT) {
		if (fadingIn) {
			fadingIn = false;
			screenLayer.setVisible(true);
			addTask( new ValueTween(250,0,0.5f,overlay) );
			addTask( new PopOutAnimation(this) );
		}
	}
	
	@Override
	public final void onDestroy() {
		stage.removeById( layerId );
		// The context is cleared so the scene keeps no reference to it after destruction.
		context = null;
	}
	
}
