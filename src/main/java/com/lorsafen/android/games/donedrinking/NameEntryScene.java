/*
 * Animator for the screen where the player types a name before a result is sent to the
 * hall-of-fame service. The constructor loads two resource packages and four sound players.
 * onStart builds a backdrop, an opaque cover quad, a panel with a banner, a cursor, the name label
 * and an on-screen keyboard, all tagged with id 177 so onDestroy can remove them in one call. The
 * first onUpdate after onStart plays the intro: the cover fades out while the panel and then the
 * banner slide in. NameKeyListener edits nameBuffer and calls submitScore, which posts the stored
 * score and time, content ids and an image provider, then saves the returned entry id.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.donedrinking.characters.CustomizeStorage;
import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.network.NetworkSession;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.keyboard.KeyType;
import com.lorsafen.android.games.keyboard.KeyboardBuilder;
import com.lorsafen.android.games.keyboard.KeyboardView;
import com.lorsafen.android.games.keyboard.TabStyle;

public final class NameEntryScene extends Animator {
	// resources
	ResourcePackage charPack;
	ResourcePackage bgPack;
	NetworkSession hofService;
	SettingsService prefs;
	/**
	 * Kept for HofImageProvider, which loads the face and preview bitmaps with it.
	 */
	Context context;
	AudioPlayer clickSound;
	AudioPlayer adAppearSound;
	AudioPlayer adDisappearSound;
	/**
	 * Played by NameKeyListener when a character is refused because the name is already at
	 * maxNameLength.
	 */
	AudioPlayer neaSound;
	Scene scene;

	// scene objects
	TextObject nameLabel;
	ImageSprite banner;
	ImageSprite panel;
	Quad background;
	/**
	 * Set in onStart and cleared by the first onUpdate, so the intro tweens are scheduled once, on
	 * the first update rather than during onStart.
	 */
	boolean introPending = false;
	KeyboardView keyboard;
	/**
	 * The typed name, changed only by NameKeyListener. While it is empty, the label shows the
	 * default name, and Enter submits that default.
	 */
	StringBuilder nameBuffer;
	Quad cursor;

	// other data
	final int maxNameLength = 8;

	public NameEntryScene(Scene scene, Context c, SettingsService prefs) {
		this.scene = scene;

		charPack = new ResourcePackage(c, "12.pck");
		bgPack = new ResourcePackage(c, "17.pck");
		hofService = ServiceLocator.getHofService();
		this.prefs = prefs;
		this.context = c;

		clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
		adAppearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/keyb_ad_appear.ogg");
		adDisappearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/keyb_ad_disappear.ogg");
		neaSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/nea.ogg");
	}

	@Override
	public final void onStart() {
		// Backdrop sprite at depth -1. No field keeps it; the removeById(177) in onDestroy is what
		// takes it out.
		scene.add(new ImageSprite(bgPack.getTextureRegion(0), 0, 0,
				-1), 177);
		// Fully opaque black cover at depth 1000 that captures input. It stays until the intro
		// fade ends and KeyboardHideListener turns it off.
		background = new Quad(800, 480);
		background.setColor(0, 0, 0);
		background.setAlpha(1);
		background.setCaptured(true);
		background.setDepth(1000);
		scene.add(background, 177);

		// setup textboxes
		introPending = true;
		// The panel starts at y 1100 (800 + 300), far outside the 800x480 area, with a
		// bottom-centre pivot. The intro tween then brings it to (400, 480).
		panel = new ImageSprite(charPack.getTextureRegion(0), 400, 800 + 300, 80, GL10.GL_NEAREST);
		panel.setPivot(0.5f, 1.0f);
		scene.add(panel, 177);

		// Placed relative to its parent panel at y = -height + 100; the intro moves it to -height
		// + 5. For example, with a panel 400 high it goes from -300 to -395, a 95-unit rise.
		banner = new ImageSprite(charPack.getTextureRegion(1), 0, -panel.getHeight() + 100, 60, GL10.GL_NEAREST);
		banner.setPivot(0.5f, 1.0f);
		banner.setParent(panel);
		scene.add(banner, 177);

		// A 16x5 bar attached to the banner, hidden until NameKeyListener has characters to show.
		// It is placed with its bottom-left pivot at the label's right edge.
		cursor = new Quad(16, 5);
		cursor.setDepth(66);
		cursor.setColor(0, 0, 0);
		cursor.setParent(banner);
		cursor.setVisible(false);
		cursor.setPivot(0.0f, 1.0f);
		scene.add(cursor, 177);

		Task cursorBlink = new ValueTween(700, 0.0f, 1.0f, cursor);
		cursorBlink.setReversed();
		cursorBlink.setRepeatCount(-1);
		addTask(cursorBlink);

		// create keyboard style
		TextStyle buttonTextStyle = new TextStyle(bgPack.getDrawable(2));
		buttonTextStyle.letterSpacing = -2;
		TabStyle buttonKeyStyle = new TabStyle(buttonTextStyle, 72, 72);

		// create keyboard graphics
		Mesh padsMesh = bgPack.getTextureRegion(1);
		// Regions 2 and 3 of the pad mesh serve both the normal and the selected pad sets, which
		// differ only in the last argument (40 against 90). Region 6 serves only the selected
		// shift pad.
		MeshData regularPad = MeshFactory.createStretchedFrameMesh(padsMesh, 2, 40);
		MeshData spacePad = MeshFactory.createStretchedFrameMesh(padsMesh, 3, 40);

		MeshData backSelectPad = MeshFactory.createStretchedFrameMesh(padsMesh, 2, 90);
		MeshData enterSelectPad = MeshFactory.createStretchedFrameMesh(padsMesh, 3, 90);
		MeshData shiftSelectPad = MeshFactory.createStretchedFrameMesh(padsMesh, 6, 90);

		Mesh labels = charPack.getTextureRegion(2);

		// construct keyboard
		KeyboardBuilder keyBuilder = new KeyboardBuilder();
		keyBuilder.start();

		// first row
		keyBuilder.startRow(10);
		// Only the top row carries a third, digit character; the rows below pass '\0' with the
		// last flag set to true.
		keyBuilder.addCharKey('Q', 'q', '1', false);
		keyBuilder.addCharKey('W', 'w', '2', false);
		keyBuilder.addCharKey('E', 'e', '3', false);
		keyBuilder.addCharKey('R', 'r', '4', false);
		keyBuilder.addCharKey('T', 't', '5', false);
		keyBuilder.addCharKey('Y', 'y', '6', false);
		keyBuilder.addCharKey('U', 'u', '7', false);
		keyBuilder.addCharKey('I', 'i', '8', false);
		keyBuilder.addCharKey('O', 'o', '9', false);
		keyBuilder.addCharKey('P', 'p', '0', false);

		// second row
		keyBuilder.startRow(9);
		keyBuilder.addCharKey('A', 'a', '\0', true);
		keyBuilder.addCharKey('S', 's', '\0', true);
		keyBuilder.addCharKey('D', 'd', '\0', true);
		keyBuilder.addCharKey('F', 'f', '\0', true);
		keyBuilder.addCharKey('G', 'g', '\0', true);
		keyBuilder.addCharKey('H', 'h', '\0', true);
		keyBuilder.addCharKey('J', 'j', '\0', true);
		keyBuilder.addCharKey('K', 'k', '\0', true);
		keyBuilder.addCharKey('L', 'l', '\0', true);

		// third row
		keyBuilder.startRow(9);
		// Each startRow count equals the keys added after it. This row's 9 is shift, seven letters
		// and backspace; the last row's 3 is alt-layout, space and enter.
		keyBuilder.addShiftKey();
		keyBuilder.addCharKey('Z', 'z', '\0', true);
		keyBuilder.addCharKey('X', 'x', '\0', true);
		keyBuilder.addCharKey('C', 'c', '\0', true);
		keyBuilder.addCharKey('V', 'v', '\0', true);
		keyBuilder.addCharKey('B', 'b', '\0', true);
		keyBuilder.addCharKey('N', 'n', '\0', true);
		keyBuilder.addCharKey('M', 'm', '\0', true);
		keyBuilder.addBackspaceKey();

		// fourth row
		keyBuilder.startRow(3);
		keyBuilder.addAltLayoutKey();
		keyBuilder.addSpaceKey();
		keyBuilder.addEnterKey();

		keyBuilder.setImage(labels);
		keyBuilder.setTextStyle(buttonTextStyle);
		keyBuilder.setPads(regularPad, spacePad, null);
		keyBuilder.setLabelStyle(buttonKeyStyle);
		keyBuilder.setShiftPads(backSelectPad, enterSelectPad, shiftSelectPad);
		keyBuilder.setShiftTextStyle(buttonTextStyle);
		keyBuilder.setSizes();

		// setup text field
		nameBuffer = new StringBuilder();
		// Starts grey, showing the default name. NameKeyListener turns it black while a name is
		// typed and places the cursor at the same y of -35 under the banner.
		nameLabel = new TextObject();
		nameLabel.enableWrap();
		nameLabel.setPivot(0.5f, 1.0f);
		nameLabel.setPosition(0, -35);
		nameLabel.setDepth(62);
		nameLabel.setFont(bgPack.getDrawable(4));
		nameLabel.setLetterSpacing(-2);
		nameLabel.setParent(banner);
		nameLabel.setColor(0.5f, 0.5f, 0.5f);
		// Falls back to "PLAYER" when nothing is stored. NameKeyListener writes this key back only
		// when a typed, non-empty name is submitted.
		final String defaultName = prefs.getString("last_player_name", "PLAYER");
		nameLabel.setText(defaultName);

		// setup keyboard
		keyboard = keyBuilder.build("Shift", "Erase", "Enter", "ABC", "123", new NameKeyListener(this, defaultName));
		// Parented to the panel, so it travels with the panel's intro and exit tweens.
		keyboard.setPivot(0.5f, 1.0f);
		keyboard.setPosition(0, -10);
		keyboard.setParent(panel);
		keyboard.setDepth(85);
		keyboard.setCaptured(true);
		// Starts disabled because nameBuffer is empty. After each key, NameKeyListener recomputes
		// this state and the state of the Enter key.
		keyboard.setKeyEnabled(KeyType.eBackspaceKey, false);

		// add to scene
		scene.add(keyboard, 177);
		scene.add(nameLabel, 177);
	}

	@Override
	protected final void onUpdate(long delta) {
		// check intro animation
		if (introPending) {
			// Cleared before the tasks are added, so later updates never schedule the intro again.
			introPending = false;
			// Fades the cover's alpha from 1 to 0 over 500 ms. The attached listener then hides
			// the cover and stops it capturing input.
			NotifyingTask fadeOut = new ValueTween(500, 1, 0, background);
			fadeOut.setListener(new KeyboardHideListener(this));
			addTask(fadeOut);

			// The panel reaches (400, 480) after 600 ms. The banner tween is delayed by the same
			// 600 ms, so it starts as the panel stops and ends 500 ms later.
			addTask(new MoveTween(600, 400, 480, panel));
			addTaskDelayed(new MoveTween(500, 0, -panel.getHeight() + 5, banner), 600);
			adAppearSound.start();
		}
	}

	/**
	 * Content ids are encoded as -1 - index when the index is a low one. Character 1 gives -2 in
	 * slots 0 and 1, and background 4 gives -5 in slot 2. Character indices of 3 or more use -1 -
	 * body id and the slot's stored content id. Background indices of 7 or more use the stored
	 * content id. Both stored ids default to -1 when their key is absent.
	 */
	final void submitScore(String name) {
		// submit score
		int[] contentIds = new int[3];
		final int curChar = ServiceLocator.getSettings().getInt("currently_selected_character", 0);
		final int curBg = ServiceLocator.getSettings().getInt("currently_selected_background", 0);
		if (curChar < 3) {
			contentIds[0] = -1 - curChar;
			contentIds[1] = -1 - curChar;
		} else {
			contentIds[0] = -1 - CustomizeStorage.getBodyId(curChar);
			contentIds[1] = ServiceLocator.getSettings().getInt("char_slot_" + Integer.toString(curChar) + "_content_id", -1);
		}
		if (curBg < 7) {
			contentIds[2] = -1 - curBg;
		} else {
			contentIds[2] = ServiceLocator.getSettings().getInt("envirnoment_slot_" + Integer.toString(curBg) + "_content_id", -1);
		}
		// Handed to addResult; its readBytes answers only ids 1 (face) and 2 (background).
		HofImageProvider imageProvider = new HofImageProvider(this);
		// The entry id returned by the service is narrowed to int and kept as last_play_hof_id.
		int uid = (int) hofService.addResult(prefs.getInt("last_score"), name, prefs.getInt("last_time"), contentIds, imageProvider);
		prefs.putInt("last_play_hof_id", uid);
	}

	@Override
	public final void onDestroy() {
		// Removes everything added under 177 in onStart, including the backdrop sprite that no
		// field references.
		scene.removeById(177);
		charPack.releaseAll();
		bgPack.releaseAll();
		hofService = null;
		clickSound.stop();
		clickSound.pause();
		adAppearSound.stop();
		adAppearSound.pause();
		adDisappearSound.stop();
		adDisappearSound.pause();
		neaSound.stop();
		neaSound.pause();
	}
}
