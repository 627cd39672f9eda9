/*
 * Builds and drives a high score screen: a local top-ten list, a hundred-row global list filled by
 * showScores, a personal statistics panel and player and opponent cards, all parented to one
 * banner sprite that slides in on the first update. The constructor loads the two resource
 * packages, icon meshes and sounds. onStart must run next to create the banner, tabs and scenes,
 * and it calls buildMainScene itself. The show methods then switch scenes by toggling visibility
 * and capture. Every object goes onto the stage under SCREEN_ID so onDestroy can remove them
 * together, and clearCards releases the card textures collected along the way.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.RotateTween;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.network.NetworkSession;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.QuadSprite;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.keyboard.ScrollableContent;
import com.lorsafen.android.games.keyboard.TabBar;
import com.lorsafen.android.games.keyboard.TabMode;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

import java.io.File;
import java.util.ArrayList;

/** Displays the high score lists and the personal statistics */
public final class GameScreen extends Animator {

	/**
	 * Tag passed to every stage.add call in this class, so the single removeById in onDestroy
	 * takes down everything the screen created.
	 */
	static final int SCREEN_ID = 17327;
	static final String BRAND_TAG = "JVL";
	
	/**
	 * Card layout tables, indexed by frameIndex (0 to 3) in showFrontCard and showBackCard. The
	 * LEFT tables place the frame when the face is a built-in flag, and the RIGHT tables place it
	 * when the face is a photo.
	 */
	static final int[] CARD_LEFT_X = new int[]{47, 58, 56, 52};
	static final int[] CARD_LEFT_Y = new int[]{57, 43, 58, 60};
	static final int[] CARD_FLAG_X = new int[]{91, 87, 80, 86};
	static final int[] CARD_FLAG_Y = new int[]{25, 9, 24, 19};
	static final int[] CARD_RIGHT_X = new int[]{47, 58, 56, 50};
	static final int[] CARD_RIGHT_Y = new int[]{57, 47, 58, 63};
	static final int[] CARD_BITMAP_X = new int[]{91, 96, 93, 95};
	static final int[] CARD_BITMAP_Y = new int[]{32, 18, 38, 39};
	static final int[] CARD_BITMAP_TEXT_X = new int[]{84, 82, 81, 80};
	static final int[] CARD_BITMAP_TEXT_Y = new int[]{24, 2, 26, 25};
	
	ResourcePackage pckMain;
	ResourcePackage pckMenus;
	Mesh atlas;
	Mesh iconDim;
	Mesh iconCircle;
	Mesh iconGlow;
	Context context;
	SettingsService prefs;
	NetworkSession hofService;

	Scene stage;
	Group mainScene;
	ImageSprite bannerSprite;
	ScrollableContent scoreScroller;
	Group scoreContainer;
	ButtonSelector mainScoreList;

	Group localScene;
	Group statsScene;
	TabBar localTab;
	TabBar personalTab;
	TabBar todayTab;
	TabBar thisWeekTab;

	Group syncScene;

	Group cardScene;

	TextObject titleLabel;
	TextObject lastScoreLabel;
	TextObject lastTimeLabel;

	VisualObject spareCard;
	VisualObject playerCard;

	/**
	 * Stays null until showScores stores the entries it was given.
	 */
	ItemInfo[] scoreEntries = null;
	/**
	 * Fixed pool of global rows. buildMainScene creates all of them once, and showScores only
	 * relabels them, so at most 100 entries are ever shown.
	 */
	MenuButton[] scoreRows = new MenuButton[100];
	ButtonSelector localScoreList;

	VisualObject opponentCard = null;

	ScrollableContent cardScroller;
	boolean pendingStart = false;

	/**
	 * Read by onStart, so it has to be set before onStart runs. It picks the banner texture
	 * region, moves the Menu button and decides whether a Play Again button is added.
	 */
	public boolean isRunning = true;
	public int nextAction = 0;
	int selectedRow = -1;

	/**
	 * Every Texture built from a card bitmap is added here, so clearCards can release them all.
	 */
	ArrayList textures = new ArrayList();

	/** Formats milliseconds into a minute and second time
	 * @param time in milliseconds
	 * @return time as String
	 */
	static String formatTime(long time) {
		// Whole seconds are divided into minutes with no hour wrap. For example, 125000 ms gives
		// 125 s, which is min 2 and sec 5, and the result is "2:05".
		int min = (int)((time/1000)/60);
		int sec = (int)((time/1000)%60);
		// Seconds below 10 get a leading "0", because the int 0 is concatenated with the string,
		// while minutes are never padded.
		return(Integer.toString(min)) + ":" + ((sec > 9) ? Integer.toString(sec) : (0 + Integer.toString(sec)));
	}

	/**
	 * Overwritten in onStart from the unit_meters preference before any label is formatted.
	 */
	boolean useFeet = true;

	/**
	 * Takes the distance in tenths of a unit and prints it with one decimal. For example, 123 in
	 * meters gives "12.3 m". When useFeet is set, the value is first multiplied by
	 * DrinkingLevel.FEET_PER_METER, and the integer result is then split the same way.
	 */
	final String formatDistance(int distance){
		boolean isFeet = useFeet;
		if(isFeet){
			distance *= DrinkingLevel.FEET_PER_METER;
		}
		return(Integer.toString(
				distance / 10) + "." + Integer.toString(distance % 10) + (isFeet ? " ft" : " m"));
	}
	
	/** Loads the resource packages, the row icons and the sounds
	 * @param stage to add objects to
	 * @param context of application
	 */
	public GameScreen(Scene stage, Context context, SettingsService prefs) {
		// The stage is stored first, because buildMainScene and onStart add all their objects to
		// it.
		this.stage = stage;
		pckMain = new ResourcePackage(context, "13.pck");
		pckMenus = new ResourcePackage(context, "17.pck");
		
		// Texture region 3 of the main package is the shared atlas for rows, banners and corners.
		// The three icon meshes sliced from it back the detail panel, which uses iconGlow when the
		// selected row is pressed and iconDim otherwise.
		atlas = pckMain.getTextureRegion(3);
		iconCircle = MeshFactory.sliceMeshRelative(atlas, 10, true);
		iconDim = MeshFactory.sliceMeshRelative(atlas, 4, true);
		iconGlow = MeshFactory.sliceMeshRelative(atlas, 8, true);

		this.context = context;
		this.prefs = prefs;
		
		// Load main sound effects
		clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
		// Played once from onUpdate when the banner starts to slide in.
		hofSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/HOF_appear.ogg");
		// Its cacheDir is emptied file by file in onDestroy.
		bitmapCache = new BitmapCache(this);
	}
	
	/**
	 * Field initializers run before the constructor body, so this object receives this while
	 * stage, packages and prefs are still unassigned.
	 */
	OnlineScores onlineScores = new OnlineScores(this);

	AudioPlayer clickSound;
	AudioPlayer hofSound;

	BitmapCache bitmapCache;
	
	/**
	 * Builds the hidden global list scene. It must run after onStart has created bannerSprite and
	 * set useFeet, because everything here is parented to the banner and the last-score label is
	 * formatted with formatDistance.
	 */
	private void buildMainScene(){
		mainScene = new Group(800, 480);
		mainScene.setDepth(150);
		mainScene.disableConsume();
		stage.add(mainScene, SCREEN_ID);
		mainScene.setVisible(false);
		mainScoreList = new ButtonSelector(this);
		// Tall enough for 100 rows spaced 50 apart starting at y 6. The last row starts at 4956
		// and ends at 5006.
		scoreContainer = new Group(325, 5012);
		scoreContainer.setDepth(120);
		scoreContainer.setCaptured(true);
		Mesh normalMesh = MeshFactory.sliceMeshRelative(atlas, 2, true);
		Mesh selectedMesh = MeshFactory.sliceMeshRelative(atlas, 3, true);
		Mesh pressedMesh = MeshFactory.sliceMeshRelative(atlas, 6, true);
		Mesh pressedSelectedMesh = MeshFactory.sliceMeshRelative(atlas, 7, true);
		Mesh listIcon = pckMain.getTextureRegion(4);
		SpriteSheet rowFont = pckMenus.getDrawable(6);
		SpriteSheet rowFont2 = pckMenus.getDrawable(15);
		TextStyle rowStyle = new TextStyle(rowFont);
		TextStyle textStyleUnselected = new TextStyle(rowFont);
		textStyleUnselected.colorR = 0;
		textStyleUnselected.colorG = 0;
		textStyleUnselected.colorB = 0;
		TextStyle rowStyle2 = new TextStyle(rowFont2);
		TextStyle textStyleUnselected2 = new TextStyle(rowFont2);
		textStyleUnselected2.colorR = 0;
		textStyleUnselected2.colorG = 0;
		textStyleUnselected2.colorB = 0;
		
		// Each row gets pointer id i + 1, which doubles as the rank printed in the detail panel's
		// rankLabel.
		for(int i = 0; i < 100; i++){
			scoreRows[i] = new MenuButton(this, 
					normalMesh, 
					selectedMesh, 
					pressedMesh, 
					pressedSelectedMesh, 
					rowStyle, 
					textStyleUnselected, 
					rowStyle2, 
					textStyleUnselected2, 
					listIcon);
			scoreRows[i].selector = mainScoreList;
			scoreRows[i].setPosition(0, 6 + i * 50);
			scoreRows[i].setCaptured(true);
			scoreRows[i].setPointerId(i + 1);
			scoreContainer.addChild(scoreRows[i]);
		}
		
		// A row has to be selected before the detail panel below, which reads current.pressed and
		// current.getPointerId(); current must not be null there.
		if(mainScoreList.current == null){
			mainScoreList.select(scoreRows[0]);
		}
		
		// The scroller clips and scrolls scoreContainer and is positioned inside the banner at
		// (48, 57).
		scoreScroller = new ScrollableContent(scoreContainer, getUpdater(), (byte) 0);
		scoreScroller.setPosition(48, 57);
		scoreScroller.setCaptured(true);
		scoreScroller.setParent(bannerSprite);
		scoreScroller.setDepth(150);
		scoreScroller.scrollToFraction(56, 1);
		mainScene.addChild(scoreScroller);
		Mesh banner = MeshFactory.sliceMeshRelative(atlas, 1, true);
		ImageSprite bannerSpriteA = new ImageSprite(banner, 85, 46, 250);
		bannerSpriteA.setParent(bannerSprite);
		mainScene.addChild(bannerSpriteA);
		ImageSprite bannerSpriteB = new ImageSprite(banner, 85, 315, 250);
		bannerSpriteB.setParent(bannerSprite);
		mainScene.addChild(bannerSpriteB);
		Mesh corner1 = MeshFactory.sliceMeshRelative(atlas, 0, true);
		ImageSprite corner1Sprite = new ImageSprite(corner1, 47, 312, 210);
		corner1Sprite.setPivot(0, 1);
		corner1Sprite.setParent(bannerSprite);
		mainScene.addChild(corner1Sprite);
		Mesh corner2 = MeshFactory.sliceMeshRelative(atlas, 9, true);
		ImageSprite corner2Sprite = new ImageSprite(corner2, 47, 50, 210);
		corner2Sprite.setParent(bannerSprite);
		mainScene.addChild(corner2Sprite);
		titleLabel = new TextObject();
		titleLabel.setDepth(251);
		titleLabel.setFontAndText(pckMenus.getDrawable(5), "Global High Score");
		titleLabel.setPivot(0.5f, 0);
		titleLabel.setPosition(333, 20);
		titleLabel.setParent(bannerSprite);
		mainScene.addChild(titleLabel);
		// The detail panel's icon starts in the glow or dim state of whichever row is selected at
		// this moment.
		Mesh iconMesh = mainScoreList.current.pressed ? iconGlow : iconDim;
		ImageSprite iconSprite = new ImageSprite(iconMesh, 378, 56, 310);
		iconSprite.setParent(bannerSprite);
		mainScene.addChild(iconSprite);
		// A spinning image that starts hidden. It is handed to OnlineRowItem below, and its rotate
		// tween is registered with this Animator right away.
		ImageSprite muncher = new ImageSprite(pckMain.getTextureRegion(9), 500, 156, 320);
		muncher.setPivot(0.5f, 0.5f);
		muncher.setParent(bannerSprite);
		muncher.setVisible(false);
		mainScene.addChild(muncher);
		RotateTween angleTween = new RotateTween(muncher);
		angleTween.setRepeatCount(-1);
		addTask(angleTween);
		TextObject rankLabel =  new TextObject();
		rankLabel.setDepth(320);
		rankLabel.setFontAndText(rowFont, Integer.toString(mainScoreList.current.getPointerId()));
		rankLabel.setColor(0, 0, 0);
		rankLabel.setPivot(0.5f, 0);
		rankLabel.setParent(iconSprite);
		rankLabel.setPosition(28, 18);
		mainScene.addChild(rankLabel);
		TextObject nameLabel =  new TextObject();
		nameLabel.setDepth(320);
		nameLabel.setFont(rowFont);
		nameLabel.setColor(0, 0, 0);
		nameLabel.setPivot(0.5f, 0);
		nameLabel.setParent(iconSprite);
		nameLabel.setPosition(123, 189);
		mainScene.addChild(nameLabel);
		TextObject timeLabel =  new TextObject();
		timeLabel.setDepth(320);
		timeLabel.setFont(rowFont);
		timeLabel.setColor(0, 0, 0);
		timeLabel.setPivot(1, 0);
		timeLabel.setParent(iconSprite);
		timeLabel.setPosition(115, 217);
		mainScene.addChild(timeLabel);
		TextObject distanceLabel =  new TextObject();
		distanceLabel.setDepth(320);
		distanceLabel.setFont(rowFont);
		distanceLabel.setColor(0, 0, 0);
		distanceLabel.setPivot(1, 0);
		distanceLabel.setParent(iconSprite);
		distanceLabel.setPosition(217, 217);
		mainScene.addChild(distanceLabel);
		ImageSprite listSprite = new ImageSprite(listIcon, 26, 212, 319);
		listSprite.setParent(iconSprite);
		listSprite.setDepth(320);
		mainScene.addChild(listSprite);
		// OnlineRowItem receives every detail-panel object, so the panel can be refreshed when the
		// selected row changes.
		mainScoreList.listener = new OnlineRowItem(this, muncher, iconSprite, rankLabel, nameLabel, timeLabel, distanceLabel, listSprite);
		lastScoreLabel = new TextObject();
		lastScoreLabel.setDepth(251);
		lastScoreLabel.setFontAndText(rowFont, "Your last score");
		lastScoreLabel.setColor(1, 1, 1);
		lastScoreLabel.setPosition(90, 320);
		lastScoreLabel.setParent(bannerSprite);
		mainScene.addChild(lastScoreLabel);
		lastTimeLabel = new TextObject();
		lastTimeLabel.setDepth(251);
		// Starts with the stored last_time and last_score preferences. showScores later replaces
		// this text with the player's best online entry, or hides it.
		lastTimeLabel.setFontAndText(rowFont, formatTime(prefs.getInt("last_time")) + "   " + formatDistance(prefs.getInt("last_score")));
		lastTimeLabel.setColor(1, 1, 1);
		lastTimeLabel.setPivot(1, 0);
		lastTimeLabel.setPosition(570, 320);
		lastTimeLabel.setParent(bannerSprite);
		mainScene.addChild(lastTimeLabel);
		// Selects again now that the listener is attached; the select above ran before any
		// listener was set.
		mainScoreList.select(mainScoreList.current);
	}
	
	/** Builds the local, global and statistics scenes when the screen starts */
	@Override
	public final void onStart() {
		// Every scene, tab and button on this screen is created here rather than in the
		// constructor. onStart ends by setting pendingStart so the next onUpdate starts the
		// slide-in.
		hofService = ServiceLocator.getHofService();
		// A missing preference counts as 0, so useFeet is true unless unit_meters is set to
		// something else. It must be set before any formatDistance call below.
		useFeet = prefs.getInt("unit_meters", 0) == 0;
		Mesh backgroundMesh = pckMenus.getTextureRegion(0);
		ImageSprite background = new ImageSprite(backgroundMesh, 0, 0, -1);
		stage.add(background, SCREEN_ID);
		// Texture region 17 is used while isRunning and region 0 otherwise. The banner starts at y
		// -450 and is moved into place later by the tween in onUpdate.
		Mesh banner = MeshFactory.sliceMeshRelative(pckMain.getTextureRegion(isRunning ? 17 : 0), 0, true);
		bannerSprite = new ImageSprite(banner, 87, -450, 100);
		stage.add(bannerSprite, SCREEN_ID);
		SpriteSheet text = pckMenus.getDrawable(2);
		TextStyle textStyle = new TextStyle(text);
		textStyle.letterSpacing = -2;
		Mesh buttonAtlas = pckMenus.getTextureRegion(1);
		MeshData normalMesh = MeshFactory.createStretchedFrameMesh(buttonAtlas, 2, 100);
		MeshData selectedMesh = MeshFactory.createStretchedFrameMesh(buttonAtlas, 3, 100);
		MeshData disabledMesh = MeshFactory.createStretchedFrameMesh(buttonAtlas, 6, 100);
		TabStyle tabStyle = new TabStyle(textStyle, 102, 102);
		TextButton menuButton = new TextButton(normalMesh, selectedMesh, disabledMesh, tabStyle, "Menu");
		// While running, the single Menu button sits at x 320. Otherwise it moves left to 193 to
		// make room for Play Again at 468.
		menuButton.setPosition(isRunning ? 400 - 80 : 193, 382);
		menuButton.setPivot(0.5f, 0.5f);
		menuButton.setDepth(450);
		menuButton.setCaptured(true);
		menuButton.setParent(bannerSprite);
		menuButton.setListener(new ReturnToMenuAction(this));
		stage.add(menuButton, SCREEN_ID);
		
		if(!isRunning){
			TextButton playButton = new TextButton(normalMesh, selectedMesh, disabledMesh, tabStyle, "Play Again");
			playButton.setPosition(400 + 68, 382);
			playButton.setPivot(0.5f, 0.5f);
			playButton.setDepth(450);
			playButton.setCaptured(true);
			playButton.setParent(bannerSprite);
			playButton.setListener(new StartListener(this));
			stage.add(playButton, SCREEN_ID);
		}
		
		localScene = new Group(800, 480);
		localScene.setDepth(150);
		localScene.setCaptured(true);
		localScene.disableConsume();
		stage.add(localScene, SCREEN_ID);

		// Only the first 10 items are listed. Rows beyond items.length get the placeholder "JVL"
		// with zero time and distance.
		ItemInfo[] items = hofService.getItems();
		localScoreList = new ButtonSelector(this);
		Group localContainer = new Group(325, 62 + 450);
		localContainer.setDepth(120);
		localContainer.setCaptured(true);
		Mesh rowNormalMesh = MeshFactory.sliceMeshRelative(atlas, 2, true);
		Mesh rowSelectedMesh = MeshFactory.sliceMeshRelative(atlas, 3, true);
		Mesh rowPressedMesh = MeshFactory.sliceMeshRelative(atlas, 6, true);
		Mesh rowPressedSelectedMesh = MeshFactory.sliceMeshRelative(atlas, 7, true);
		SpriteSheet rowFont = pckMenus.getDrawable(6);
		SpriteSheet rowFont2 = pckMenus.getDrawable(15);
		TextStyle rowStyle = new TextStyle(rowFont);
		TextStyle textStyleUnselected = new TextStyle(rowFont);
		textStyleUnselected.colorR = 0;
		textStyleUnselected.colorG = 0;
		textStyleUnselected.colorB = 0;
		TextStyle rowStyle2 = new TextStyle(rowFont2);
		TextStyle textStyleUnselected2 = new TextStyle(rowFont2);
		textStyleUnselected2.colorR = 0;
		textStyleUnselected2.colorG = 0;
		textStyleUnselected2.colorB = 0;
		// Id of the entry from the last game played. The matching row is shown pressed and
		// selected, and lastIndex records its position for scrolling and the detail panel.
		int lastPlayId = prefs.getInt("last_play_hof_id");
		MenuButton[] localDialogRows = new MenuButton[10];
		int lastIndex = 0;
		
		for(int j = 0; j < 10; j++){
			localDialogRows[j] = new MenuButton(this, rowNormalMesh, rowSelectedMesh, rowPressedMesh, rowPressedSelectedMesh, rowStyle, textStyleUnselected, rowStyle2, textStyleUnselected2);
			localDialogRows[j].selector = localScoreList;
			localDialogRows[j].setPosition(0, 6 + j * 50);
			localDialogRows[j].setCaptured(true);
			localDialogRows[j].setPointerId(j + 1);
			
			if(j < items.length){
				localDialogRows[j].setLabels(Integer.toString(j + 1), items[j].name, formatTime(items[j].duration), formatDistance(items[j].score));
				
				// Highlight the entry of the last game played
				if(items[j].id == lastPlayId){
					// If several items share this id, each of them is pressed, but the last match
					// wins the selection and lastIndex.
					MenuButton selectedButton = localDialogRows[j];
					selectedButton.pressed = true;
					selectedButton.updateAppearance();
					localScoreList.select(localDialogRows[j]);
					lastIndex = j;
				}
			}else{
				localDialogRows[j].setLabels(Integer.toString(j + 1), "JVL", formatTime(0L), formatDistance(0));
			}
			
			localContainer.addChild(localDialogRows[j]);
		}
		
		// With no match, including an empty item list, row 0 becomes current, so the detail panel
		// below always has a current row to read.
		if(localScoreList.current == null){
			localScoreList.select(localDialogRows[0]);
		}
		
		ScrollableContent scrollableContent = new ScrollableContent(localContainer, getUpdater(), (byte) 0);
		scrollableContent.setPosition(48, 57);
		scrollableContent.setCaptured(true);
		scrollableContent.setParent(bannerSprite);
		scrollableContent.setDepth(150);
		// Row j starts at 6 + j * 50, so this is the offset of the row just after the highlighted
		// one. For example, lastIndex 4 gives 256.
		scrollableContent.scrollToFraction((lastIndex + 1) * 50 + 6, 1);
		localScene.addChild(scrollableContent);
		Mesh localBanner = MeshFactory.sliceMeshRelative(atlas, 1, true);
		ImageSprite localBannerA = new ImageSprite(localBanner, 85, 46, 250);
		localBannerA.setParent(bannerSprite);
		localScene.addChild(localBannerA);
		ImageSprite localBannerB = new ImageSprite(localBanner, 85, 315, 250);
		localBannerB.setParent(bannerSprite);
		localScene.addChild(localBannerB);
		Mesh localCorner1 = MeshFactory.sliceMeshRelative(atlas, 0, true);
		ImageSprite localCorner1Sprite = new ImageSprite(localCorner1, 47, 312, 210);
		localCorner1Sprite.setPivot(0, 1);
		localCorner1Sprite.setParent(bannerSprite);
		localScene.addChild(localCorner1Sprite);
		Mesh localCorner2 = MeshFactory.sliceMeshRelative(atlas, 9, true);
		ImageSprite localCorner2Sprite = new ImageSprite(localCorner2, 47, 50, 210);
		localCorner2Sprite.setParent(bannerSprite);
		localScene.addChild(localCorner2Sprite);
		TextObject scoreText = new TextObject();
		scoreText.setDepth(251);
		scoreText.setFontAndText(pckMenus.getDrawable(5), "Local High Score");
		scoreText.setPivot(0.5f, 0);
		scoreText.setPosition(333, 20);
		scoreText.setParent(bannerSprite);
		localScene.addChild(scoreText);
		Mesh iconMesh = localScoreList.current.pressed ? iconGlow : iconDim;
		ImageSprite iconSprite = new ImageSprite(iconMesh, 378, 56, 310);
		iconSprite.setParent(bannerSprite);
		localScene.addChild(iconSprite);
		TextObject rankText = new TextObject();
		rankText.setDepth(320);
		rankText.setFontAndText(rowFont, Integer.toString(localScoreList.current.getPointerId()));
		rankText.setColor(0, 0, 0);
		rankText.setPivot(0.5f, 0);
		rankText.setParent(iconSprite);
		rankText.setPosition(28, 18);
		localScene.addChild(rankText);
		TextObject nameText = new TextObject();
		nameText.setDepth(320);
		// The fallback keeps an empty item list from being indexed, since lastIndex is then 0 and
		// equals items.length.
		nameText.setFontAndText(rowFont, lastIndex < items.length ? items[lastIndex].name : "JVL");
		nameText.setColor(0, 0, 0);
		nameText.setPivot(0.5f, 0);
		nameText.setParent(iconSprite);
		nameText.setPosition(123, 189);
		localScene.addChild(nameText);
		TextObject entryTimeText = new TextObject();
		entryTimeText.setDepth(320);
		entryTimeText.setFontAndText(rowFont, formatTime(lastIndex < items.length ? items[lastIndex].duration : 0L));
		entryTimeText.setColor(0, 0, 0);
		entryTimeText.setPivot(0, 0);
		entryTimeText.setParent(iconSprite);
		entryTimeText.setPosition(26, 217);
		localScene.addChild(entryTimeText);
		TextObject entryScoreText = new TextObject();
		entryScoreText.setDepth(320);
		entryScoreText.setFontAndText(rowFont, formatDistance(lastIndex < items.length ? items[lastIndex].score : 0));
		entryScoreText.setColor(0, 0, 0);
		entryScoreText.setPivot(1, 0);
		entryScoreText.setParent(iconSprite);
		entryScoreText.setPosition(217, 217);
		localScene.addChild(entryScoreText);
		// Receives the items array, so the listener can read the entry behind the selected row.
		localScoreList.listener = new ClassicRowItem(this, iconSprite, rankText, nameText, items, entryTimeText, entryScoreText);
		TextObject scoreCaption = new TextObject();
		scoreCaption.setDepth(251);
		scoreCaption.setFontAndText(rowFont, "Your last score");
		scoreCaption.setColor(1, 1, 1);
		scoreCaption.setPosition(90, 320);
		scoreCaption.setParent(bannerSprite);
		localScene.addChild(scoreCaption);
		TextObject timeText = new TextObject();
		timeText.setDepth(251);
		timeText.setFontAndText(rowFont, formatTime(prefs.getInt("last_time")) + "   " + formatDistance(prefs.getInt("last_score")));
		timeText.setColor(1, 1, 1);
		timeText.setPivot(1, 0);
		timeText.setPosition(570, 320);
		timeText.setParent(bannerSprite);
		localScene.addChild(timeText);
		// Selecting again now fires the listener attached just above, after the earlier selections
		// ran with no listener set.
		localScoreList.select(localScoreList.current);
		// Called only after bannerSprite exists and useFeet is set, both of which buildMainScene
		// relies on.
		buildMainScene();
		statsScene = new Group(800, 480);
		statsScene.setDepth(150);
		statsScene.setCaptured(true);
		statsScene.disableConsume();
		stage.add(statsScene, SCREEN_ID);
		SpriteSheet labelFont = pckMenus.getDrawable(5);
		SpriteSheet valueFont = pckMenus.getDrawable(4);
		Mesh statsBanner = MeshFactory.sliceMeshRelative(atlas, 1, true);
		ImageSprite statsBannerA = new ImageSprite(statsBanner, 85, 74, 250);
		statsBannerA.setParent(bannerSprite);
		statsScene.addChild(statsBannerA);
		ImageSprite statsBannerB = new ImageSprite(statsBanner, 85, 300, 250);
		statsBannerB.setParent(bannerSprite);
		statsScene.addChild(statsBannerB);
		Mesh statsIcon = MeshFactory.sliceMesh(atlas, 5);
		ImageSprite statsIconSprite = new ImageSprite(statsIcon, 41, 115, 250);
		statsIconSprite.setParent(bannerSprite);
		statsScene.addChild(statsIconSprite);
		TextObject statsTitle = new TextObject();
		statsTitle.setDepth(251);
		statsTitle.setFontAndText(labelFont, "Your personal statistics");
		statsTitle.setPivot(0.5f, 0);
		statsTitle.setPosition(333, 39);
		statsTitle.setParent(bannerSprite);
		statsScene.addChild(statsTitle);
		TextObject longestWalkLabel = new TextObject(240, 111, 300, labelFont, "Longest Walk");
		longestWalkLabel.setParent(bannerSprite);
		statsScene.addChild(longestWalkLabel);
		// These three distance preferences are divided by DrinkingLevel.STONE_DISTANCE before
		// formatting, with integer division, while total walks is printed as a raw count.
		String longestWalk = formatDistance(prefs.getInt("personal_longest_walk") / DrinkingLevel.STONE_DISTANCE);
		TextObject longestWalkValue = new TextObject(590, 111, 300, valueFont, longestWalk);
		longestWalkValue.setPivot(1, 0);
		longestWalkValue.setParent(bannerSprite);
		statsScene.addChild(longestWalkValue);
		TextObject shortestWalkLabel = new TextObject(240, 144, 300, labelFont, "Shortest Walk");
		shortestWalkLabel.setParent(bannerSprite);
		statsScene.addChild(shortestWalkLabel);
		String shortestWalk = formatDistance(prefs.getInt("personal_shortest_walk") / DrinkingLevel.STONE_DISTANCE);
		TextObject shortestWalkValue = new TextObject(590, 144, 300, valueFont, shortestWalk);
		shortestWalkValue.setPivot(1, 0);
		shortestWalkValue.setParent(bannerSprite);
		statsScene.addChild(shortestWalkValue);
		TextObject totalWalksLabel = new TextObject(240, 177, 300, labelFont, "Total Walks");
		totalWalksLabel.setParent(bannerSprite);
		statsScene.addChild(totalWalksLabel);
		String totalWalks = Integer.toString(prefs.getInt("personal_total_walks"));
		TextObject totalWalksValue = new TextObject(590, 177, 300, valueFont, totalWalks);
		totalWalksValue.setPivot(1, 0);
		totalWalksValue.setParent(bannerSprite);
		statsScene.addChild(totalWalksValue);
		TextObject totalDistanceLabel = new TextObject(240, 210, 300, labelFont, "Total Distance");
		totalDistanceLabel.setParent(bannerSprite);
		statsScene.addChild(totalDistanceLabel);
		String totalDistance = formatDistance(prefs.getInt("personal_total_distance") / DrinkingLevel.STONE_DISTANCE);
		TextObject totalDistanceValue = new TextObject(590, 210, 300, valueFont, totalDistance);
		totalDistanceValue.setPivot(1, 0);
		totalDistanceValue.setParent(bannerSprite);
		statsScene.addChild(totalDistanceValue);
		TextObject timePlayedLabel = new TextObject(240, 243, 300, labelFont, "Time Played");
		timePlayedLabel.setParent(bannerSprite);
		statsScene.addChild(timePlayedLabel);
		// Milliseconds are split into hours, minutes and seconds, with the last two padded to two
		// digits. For example, 3725000 ms is 3725 s, which gives 5 s and 62 min, so 2 min and 1 h,
		// printed as "1:02:05".
		long personalTime = prefs.getInt("personal_total_time") / 1000;
		int seconds = (int)(personalTime % 60);
		personalTime = (int)(personalTime / 60);
		int minutes = (int)(personalTime % 60);
		int hours = (int)(personalTime / 60);
		StringBuffer buffer = new StringBuffer(16);
		buffer.append(hours).append(":");
		if(minutes < 10) buffer.append(0);
		buffer.append(minutes).append(":");
		if(seconds < 10) buffer.append(0);
		buffer.append(seconds);
		String personalTimeString = buffer.toString();
		TextObject timePlayedValue = new TextObject(590, 243, 300, valueFont, personalTimeString);
		timePlayedValue.setPivot(1, 0);
		timePlayedValue.setParent(bannerSprite);
		statsScene.addChild(timePlayedValue);
		statsScene.setVisible(false);
		// A missing sync_scores counts as 1, which means online. Any other value builds only the
		// offline tab bar.
		boolean isOffline = prefs.getInt("sync_scores", 1) != 1;
		// Used both as the drawable index for the tab font and as the fourth TabBar argument of
		// the sub-tabs.
		int offset = 6;
		TextStyle tabTextStyle = new TextStyle(pckMenus.getDrawable(offset));
		tabTextStyle.colorR = 0;
		tabTextStyle.colorG = 0;
		tabTextStyle.colorB = 0;
		tabTextStyle.setShadowAlpha(0.5f);
		tabTextStyle.shadowX = -1;
		tabTextStyle.shadowY = 1;
		tabTextStyle.hasShadow = true;
		TextStyle topTabTextStyle = new TextStyle(pckMenus.getDrawable(offset));
		topTabTextStyle.colorR = 0;
		topTabTextStyle.colorG = 0;
		topTabTextStyle.colorB = 0;
		topTabTextStyle.setShadowAlpha(0.9f);
		topTabTextStyle.shadowX = 1;
		topTabTextStyle.shadowY = 1;
		topTabTextStyle.hasShadow = true;
		Mesh modeTabOff = MeshFactory.sliceMesh(pckMain.getTextureRegion(1), 0);
		Mesh modeTabOn = MeshFactory.sliceMesh(pckMain.getTextureRegion(1), 1);
		Mesh subTabOff = MeshFactory.sliceMesh(pckMain.getTextureRegion(16), 0);
		Mesh subTabOn = MeshFactory.sliceMesh(pckMain.getTextureRegion(16), 1);
		Mesh topOff = MeshFactory.sliceMesh(pckMain.getTextureRegion(2), 0);
		Mesh topOn = MeshFactory.sliceMesh(pckMain.getTextureRegion(2), 1);
		TabStyle modeTabStyle = new TabStyle(tabTextStyle, 56, 36, 56, 18);
		TabStyle dayTabStyle = new TabStyle(tabTextStyle, 62.5f, 36, 62.5f, 18);
		TabStyle topTabStyle = new TabStyle(topTabTextStyle, 65, 26, 65, 11);
		
		if(isOffline){
			// Offline there is no Global tab and no time-range tabs. The single left bar offers
			// only Local and My Stats and reports to ModeSelectListener.
			localTab = new TabBar(TabMode.eLeft, subTabOff, subTabOn, offset, dayTabStyle, "Local", "My Stats");
			localTab.setPosition(10, FloatMath.floor(bannerSprite.getHeight() / 2.0F) - 14.0F);
			localTab.setCaptured(true);
			localTab.setDepth(90);
			localTab.setPivot(1, 0.5f);
			localTab.setParent(bannerSprite);
			stage.add(localTab, SCREEN_ID);
			localTab.setListener(new ModeSelectListener(this));
		}else{
			// Online mode builds a top bar with four categories plus three left bars placed at the
			// same spot. todayTab and thisWeekTab start hidden and uncaptured, so only localTab
			// takes input until a listener swaps them.
			personalTab = new TabBar(TabMode.eTop, topOff, topOn, 1, topTabStyle, "Personal", "Daily", "Weekly", "Champs");
			personalTab.setPosition(FloatMath.floor(bannerSprite.getWidth() / 2.0F), 10);
			personalTab.setPivot(0.5f, 1);
			personalTab.setCaptured(true);
			personalTab.setDepth(90);
			personalTab.setParent(bannerSprite);
			stage.add(personalTab, SCREEN_ID);
			personalTab.setListener(new ScoreTabListener(this));
			localTab = new TabBar(TabMode.eLeft, modeTabOff, modeTabOn, 1, modeTabStyle, "Local", "Global", "My Stats");
			// All left bars use pivot (1, 0.5) at x 10, hanging off the banner's left edge and
			// vertically centred 14 units above its middle.
			localTab.setPosition(10, FloatMath.floor(bannerSprite.getHeight() / 2.0F) - 14.0F);
			localTab.setCaptured(true);
			localTab.setDepth(90);
			localTab.setPivot(1, 0.5f);
			localTab.setParent(bannerSprite);
			stage.add(localTab, SCREEN_ID);
			localTab.setListener(new MenuListener(this));
			todayTab = new TabBar(TabMode.eLeft, subTabOff, subTabOn, offset, dayTabStyle, "Today", "Yesterday");
			todayTab.setPosition(10, FloatMath.floor(bannerSprite.getHeight() / 2.0F) - 14.0F);
			todayTab.setCaptured(true);
			todayTab.setDepth(90);
			todayTab.setPivot(1, 0.5f);
			todayTab.setParent(bannerSprite);
			todayTab.setVisible(false);
			todayTab.setCaptured(false);
			stage.add(todayTab, SCREEN_ID);
			todayTab.setListener(new OnlineTabListener(this));
			thisWeekTab = new TabBar(TabMode.eLeft, subTabOff, subTabOn, offset, dayTabStyle, "This Week", "Last Week");
			thisWeekTab.setPosition(10, FloatMath.floor(bannerSprite.getHeight() / 2.0F) - 14.0F);
			thisWeekTab.setCaptured(true);
			thisWeekTab.setDepth(90);
			thisWeekTab.setPivot(1, 0.5f);
			thisWeekTab.setParent(bannerSprite);
			thisWeekTab.setVisible(false);
			thisWeekTab.setCaptured(false);
			stage.add(thisWeekTab, SCREEN_ID);
			thisWeekTab.setListener(new HighScoreTabListener(this));
		}
		
		// Set last, so the slide-in and sound in onUpdate start only once the whole scene exists.
		pendingStart = true;
	}

	/** Shows a card */
	final void showFrontCard(int backRef, int faceRef, int frameRef, Bitmap backBitmap, Bitmap faceBitmap, VisualObject anchor) {
		// Only one player card exists at a time. The previous one is removed from cardScene, which
		// must already exist when this is called.
		if(playerCard != null) cardScene.removeChild(playerCard);
		Group group = new Group(217, 175);
		playerCard = group;
		playerCard.setPosition(14, 12);
		playerCard.setDepth(300);
		playerCard.setParent(anchor);
		Mesh backgroundMesh;

		// A backRef of zero or more means the background comes from backBitmap. A negative value
		// picks built-in slice -1 - backRef, for example -3 gives slice 2, and backBitmap is not
		// touched.
		if(backRef >= 0){
			// The bitmap is recycled right after the Texture is built from it, so the caller
			// cannot use backBitmap again after this call. The texture is kept in textures until
			// clearCards.
			Texture texture = new Texture(backBitmap);
			backBitmap.recycle();
			textures.add(texture);
			backgroundMesh = MeshFactory.createQuadMesh(texture);
		}else{
			backgroundMesh = MeshFactory.sliceMesh(pckMain.getTextureRegion(5), -1 - backRef);
		}
		
		ImageSprite imageSprite = new ImageSprite(backgroundMesh, 0, 0, 0);
		group.addChild(imageSprite);
		int frameIndex = -1 - frameRef;
		// frameRef is stored as a negative number: -1 maps to frame 0 and -4 to frame 3. All
		// card coordinate tables have four entries, so only -1 to -4 are in range.
		int frameX = (faceRef < 0) ? CARD_LEFT_X[frameIndex] : CARD_RIGHT_X[frameIndex];
		int frameY = (faceRef < 0) ? CARD_LEFT_Y[frameIndex] : CARD_RIGHT_Y[frameIndex];
		ImageSprite frameSprite = new ImageSprite(MeshFactory.sliceMesh(pckMain.getTextureRegion(6), frameIndex), frameX, frameY, 10);
		group.addChild(frameSprite);

		// A negative faceRef selects one of the built-in flag slices (-1 maps to 0) and ignores
		// faceBitmap. A value of zero or more means faceBitmap must be a real bitmap, because it
		// becomes the photo.
		if(faceRef < 0){
			int flagIndex = -1 - faceRef;
			ImageSprite flagSprite = new ImageSprite(MeshFactory.sliceMesh(pckMain.getTextureRegion(7), flagIndex), CARD_FLAG_X[frameIndex], CARD_FLAG_Y[frameIndex], 15);
			group.addChild(flagSprite);
		}else{
			// Same ownership rule as the background: faceBitmap is recycled here and its texture
			// is released by clearCards.
			Texture photoTexture = new Texture(faceBitmap);
			faceBitmap.recycle();
			textures.add(photoTexture);
			Mesh photoMesh = MeshFactory.createQuadMesh(photoTexture);
			ImageSprite photoSprite = new ImageSprite(photoMesh, CARD_BITMAP_X[frameIndex], CARD_BITMAP_Y[frameIndex], 15);
			group.addChild(photoSprite);
			Mesh photoFrameMesh = MeshFactory.sliceMesh(pckMain.getTextureRegion(8), frameIndex);
			ImageSprite photoFrameSprite = new ImageSprite(photoFrameMesh, CARD_BITMAP_TEXT_X[frameIndex], CARD_BITMAP_TEXT_Y[frameIndex], 20);
			group.addChild(photoFrameSprite);
		}

		// The finished card is parented to anchor for placement but is added as a child of
		// cardScene.
		cardScene.addChild(playerCard);
	}

	/**
	 * Mirrors showFrontCard for the opponent, with the same backRef, faceRef and frameRef encoding
	 * and the same bitmap recycling, but it replaces opponentCard inside mainScene rather than
	 * cardScene.
	 */
	final void showBackCard(int backRef, int faceRef, int frameRef, Bitmap backBitmap, Bitmap faceBitmap, VisualObject anchor) {
		if(opponentCard != null) mainScene.removeChild(opponentCard);
		Group group = new Group(217, 175);
		opponentCard = group;
		opponentCard.setPosition(14, 12);
		opponentCard.setDepth(300);
		opponentCard.setParent(anchor);
		
		Mesh backgroundMesh;
		if(backRef >= 0){
			Texture texture = new Texture(backBitmap);
			backBitmap.recycle();
			textures.add(texture);
			backgroundMesh = MeshFactory.createQuadMesh(texture);
		}else{
			backgroundMesh = MeshFactory.sliceMesh(pckMain.getTextureRegion(5), -1 - backRef);
		}
		ImageSprite imageSprite = new ImageSprite(backgroundMesh, 0, 0, 0);
		group.addChild(imageSprite);
		
		int frameIndex = -1 - frameRef;
		int frameX = (faceRef < 0) ? CARD_LEFT_X[frameIndex] : CARD_RIGHT_X[frameIndex];
		int frameY = (faceRef < 0) ? CARD_LEFT_Y[frameIndex] : CARD_RIGHT_Y[frameIndex];
		ImageSprite frameSprite = new ImageSprite(MeshFactory.sliceMesh(pckMain.getTextureRegion(6), frameIndex), frameX, frameY, 10);
		group.addChild(frameSprite);
		if(faceRef < 0){
			int flagIndex = -1 - faceRef;
			ImageSprite flagSprite = new ImageSprite(MeshFactory.sliceMesh(pckMain.getTextureRegion(7), flagIndex), CARD_FLAG_X[frameIndex], CARD_FLAG_Y[frameIndex], 15);
			group.addChild(flagSprite);
		}else{
			Texture photoTexture = new Texture(faceBitmap);
			faceBitmap.recycle();
			textures.add(photoTexture);
			Mesh photoMesh = MeshFactory.createQuadMesh(photoTexture);
			ImageSprite photoSprite = new ImageSprite(photoMesh, CARD_BITMAP_X[frameIndex], CARD_BITMAP_Y[frameIndex], 15);
			group.addChild(photoSprite);
			Mesh photoFrameMesh = MeshFactory.sliceMesh(pckMain.getTextureRegion(8), frameIndex);
			ImageSprite photoFrameSprite = new ImageSprite(photoFrameMesh, CARD_BITMAP_TEXT_X[frameIndex], CARD_BITMAP_TEXT_Y[frameIndex], 20);
			group.addChild(photoFrameSprite);
		}
		
		mainScene.addChild(opponentCard);
	}
	
	@Override
	protected final void onUpdate(long elapsed) {
		// Runs once after onStart. It registers the banner's MoveTween toward (87, 51) with 500L
		// and plays the appear sound.
		if(pendingStart){
			pendingStart = false;
			addTask(new MoveTween(500L, 87, 51, bannerSprite));
			hofSound.start();
		}

		// Row culling runs only while the global list is visible, so hidden scenes cost nothing
		// per frame.
		if(mainScene.isVisible()){
			float containerY = scoreContainer.getY();

			// Only rows near the visible area are shown
			for(int i = 0; i < 100; i++){
				// A row's on-screen y is its own y plus the container's scroll offset. For
				// example, row 3 at 156 with the container at -100 sits at 56 and is shown,
				// because only the range -60 to 251 is kept visible.
				float rowY = scoreRows[i].getY() + containerY;
				if(rowY > -60 && rowY < 251){
					scoreRows[i].setVisible(true);
				}else{
					scoreRows[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * scoreEntries must not be null. Each of the 100 rows is relabelled, and entries past 100 are
	 * ignored while missing ones get placeholders.
	 */
	final void showScores(ItemInfo[] scoreEntries, ItemInfo ownEntry){
		this.scoreEntries = scoreEntries;
		
		for(int i = 0; i < 100; i++){
			if(i < this.scoreEntries.length){
				scoreRows[i].setLabelsAndIndex(Integer.toString(i + 1), this.scoreEntries[i].name, formatTime(this.scoreEntries[i].duration), formatDistance(this.scoreEntries[i].score), this.scoreEntries[i].country);
				MenuButton menuButton = scoreRows[i];
				// isOwn drives the pressed look of the row.
				menuButton.pressed = this.scoreEntries[i].isOwn;
				menuButton.updateAppearance();
			}else{
				scoreRows[i].setLabelsAndIndex(Integer.toString(i + 1), "JVL", formatTime(0L), formatDistance(0), 0);
				MenuButton menuButton = scoreRows[i];
				menuButton.pressed = false;
				menuButton.updateAppearance();
			}
		}

		// A null ownEntry hides both last-score labels. Otherwise they show the player's place and
		// best run, for example place 7 gives "7 Your Best Score: ".
		if(ownEntry == null){
			lastScoreLabel.setVisible(false);
			lastTimeLabel.setVisible(false);
		}else{
			lastScoreLabel.setVisible(true);
			lastTimeLabel.setVisible(true);
			lastScoreLabel.setText(Long.toString(ownEntry.place) + " Your Best Score: ");
			lastTimeLabel.setText(formatTime(ownEntry.duration) + "   " + formatDistance(ownEntry.score));
		}

		// Every refresh resets the selection to rank 1 and scrolls the list back to the top.
		mainScoreList.select(scoreRows[0]);
		scoreScroller.scrollToFraction(0, 0);
	}
	
	/**
	 * Each show method sets visibility and capture of the same scenes, so only the chosen one
	 * takes input. cardScene is checked for null because it is not built by onStart.
	 */
	final void showLocalScores(){
		localScene.setVisible(true);
		localScene.setCaptured(true);
		localScoreList.select(localScoreList.current);
		mainScene.setVisible(false);
		mainScene.setCaptured(false);
		
		if(cardScene != null){
			cardScene.setVisible(false);
			cardScene.setCaptured(false);
		}

		// statsScene only has its visibility changed here. It keeps the capture flag set in
		// onStart.
		statsScene.setVisible(false);
	}

	@Override
	public final void onDestroy() {
		hofService = null;
		// All stage objects share SCREEN_ID, so this one call removes the whole screen before the
		// packages that back their meshes are released.
		stage.removeById(SCREEN_ID);
		pckMain.releaseAll();
		pckMenus.releaseAll();

		// Every file in the bitmap cache directory is deleted when the screen is destroyed.
		File[] files = bitmapCache.cacheDir.listFiles();
		for(File file : files){
			file.delete();
		}

		// Releases the card textures that were not freed with the packages, because they were
		// built from bitmaps.
		clearCards();
		clickSound.stop();
		clickSound.pause();
		hofSound.stop();
		hofSound.pause();
	}
	
	final void showPersonalStats() {
		localScene.setVisible(false);
		localScene.setCaptured(false);
		mainScene.setVisible(false);
		mainScene.setCaptured(false);

		if(cardScene != null){
			cardScene.setVisible(true);
			cardScene.setCaptured(true);
			// Opening the card view always resets it to its first row and scrolls to the top.
			cardScoreList.select(cardRows[0]);
			cardScroller.scrollToFraction(0, 0);
		}

		statsScene.setVisible(false);
	}
	
	MenuButton[] cardRows = new MenuButton[10];
	ButtonSelector cardScoreList = new ButtonSelector(this);

	final void showStatsView() {
		localScene.setVisible(false);
		localScene.setCaptured(false);
		mainScene.setVisible(false);
		mainScene.setCaptured(false);
		
		if(cardScene != null){
			cardScene.setVisible(false);
			cardScene.setCaptured(false);
		}

		statsScene.setVisible(true);
	}
	
	/**
	 * Builds a new modal overlay at depth 20000, above every other object on the screen, and
	 * replaces the syncScene field on each call.
	 */
	final void showSyncDialog(){
		syncScene = new Group(800, 480);
		syncScene.setDepth(20000);
		syncScene.setCaptured(true);
		stage.add(syncScene, SCREEN_ID);
		// The half-transparent full-screen quad dims everything behind the dialog box.
		Quad quad = new Quad(800, 480);
		quad.setColor(0.2f, 0.5f, 1);
		quad.setAlpha(0.5f);
		syncScene.addChild(quad);
		MeshData boxMesh = MeshFactory.createStretchedMesh(pckMain.getTextureRegion(11), 220);
		QuadSprite dialogBox = new QuadSprite(boxMesh, 400, 240, 10);
		dialogBox.setPivot(0.5f, 0.5f);
		syncScene.addChild(dialogBox);
		TextObject titleText = new TextObject(400, 130, 15, pckMain.getDrawable(14), "Sync scores");
		titleText.setColor(0, 0, 0);
		titleText.setPivot(0.5f, 0);
		syncScene.addChild(titleText);
		TextObject messageText = new TextObject(400, 165, 15, pckMain.getDrawable(15), "Global Leader Board\nSyncronization in Process");
		messageText.setColor(0, 0, 0);
		messageText.setPivot(0.5f, 0);
		messageText.setAlign(3);
		syncScene.addChild(messageText);
		TextObject waitText = new TextObject(400, 340, 15, pckMain.getDrawable(15), "Please wait...");
		waitText.setColor(0.3f, 0.3f, 1);
		waitText.setPivot(0.5f, 0);
		syncScene.addChild(waitText);
		ImageSprite spinner = new ImageSprite(pckMain.getTextureRegion(9), 400, 245, 20);
		spinner.setPivot(0.5f, 0.5f);
		syncScene.addChild(spinner);
		// The same spinner tween is given to CloseDialogAction and to the sync callback, so either
		// can act on it.
		RotateTween tween = new RotateTween(spinner);
		tween.setRepeatCount(-1);
		addTask(tween);
		ImageSprite closeButton = new ImageSprite(pckMain.getTextureRegion(10), 645, 125, 15);
		closeButton.setPivot(0.5f, 0.5f);
		closeButton.setCaptured(true);
		closeButton.setListener(new CloseDialogAction(this, tween));
		syncScene.addChild(closeButton);
		// Starts a sync on the service, reporting to this dialog's callback.
		hofService.startSync(new GameScreenCallback(this, tween));
	}
	
	Quad fadeRect;

	/** Adds the fade controller task */
	final void showIntroFade(){
		// The fade quad is kept in a field, and its depth of 1000 puts it above the banner and
		// tabs but below the sync dialog.
		fadeRect = new Quad(800, 480);
		fadeRect.setColor(0, 0, 0);
		fadeRect.setAlpha(0);
		fadeRect.setCaptured(true);
		fadeRect.setDepth(1000);
		stage.add(fadeRect, SCREEN_ID);
		// Fades a black full-screen quad from alpha 0 to 1 over 500 ms at depth 1000.
		// ExitFadeListener is notified through the NotifyingTask.
		final NotifyingTask tween = new ValueTween(500L, 0, 1, fadeRect);
		tween.setListener(new ExitFadeListener(this));
		addTask(tween);
	}
	
	/**
	 * Releases every texture collected by showFrontCard and showBackCard and empties the list. A
	 * second call finds nothing left to release.
	 */
	final void clearCards() {
		for(Texture texture : (ArrayList<Texture>) textures){
			texture.release();
		}

		textures.clear();
	}
}
