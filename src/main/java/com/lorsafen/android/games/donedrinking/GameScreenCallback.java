/*
 * Turns leaderboard network callbacks into changes on the game screen. onRequestComplete stores
 * each period's score table and player entry in game.onlineScores. onError and onMessage each take
 * down the sync scene, stop the spinner tween, put the tab selection back and stack a full-screen
 * dialog at depth 20000. onStateChanged marks the scores loaded and builds the scrollable score
 * card from localScores, so it shows whatever the id 0 result last stored there. The card rows and
 * the detail labels built later are tied together through game.cardScoreList, which acts as both
 * the rows' selector and the owner of the TimedRowItem listener.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.RotateTween;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.QuadSprite;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.keyboard.ScrollableContent;
import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.network.ResultListener;

import java.util.List;

/**
 * Receives leaderboard request results and fills the matching fields of game.onlineScores,
 * selected by request id. It also builds the error, update-notice and score-card scenes.
 */
final class GameScreenCallback implements ResultListener
{
	/**
	 * Screen whose stage, tabs, score tables and card fields every callback here reads and
	 * replaces.
	 */
	final GameScreen game;
	/**
	 * Rotation of the sync spinner; onError, onMessage and onStateChanged each finish it after
	 * removing game.syncScene.
	 */
	final RotateTween spinnerTween;
	
	GameScreenCallback(GameScreen gs, RotateTween rt)
	{
		game = gs;
		spinnerTween = rt;
	}
	
	@Override
	public final void onRequestComplete(int id, List<ItemInfo> scores, ItemInfo info, List<ItemInfo> personal)
	{
	   // Ids 0 to 4 each fill one table, in period order: today, yesterday, this week, last week
	   // and all time. Any other id is ignored. scores must be non-null for
	   // every handled id, because toArray is called on it unconditionally.
	   if (id == 0)
	   {
		   game.onlineScores.todayScores = scores.toArray(new ItemInfo[scores.size()]);
		   game.onlineScores.todayPlayer = info;
			
		    // An empty array rather than null keeps the later scores.length checks in
		    // onStateChanged working when no personal list arrives.
		    if (personal != null)
		    {
				game.onlineScores.localScores = personal.toArray(new ItemInfo[personal.size()]);
			}
			else
			{
				game.onlineScores.localScores = new ItemInfo[0];	
			}
	   }
			
	   if (id == 1)
	   {
	   	   game.onlineScores.yesterdayPlayer = info;
	       game.onlineScores.yesterdayScores = scores.toArray(new ItemInfo[scores.size()]);
	   }
			
	   if (id == 2)
	   {
	   	   game.onlineScores.thisWeekPlayer = info;
	       game.onlineScores.thisWeekScores = scores.toArray(new ItemInfo[scores.size()]);
	   }
			
	   if (id == 3)
	   {
		   game.onlineScores.lastWeekPlayer = info;
	       game.onlineScores.lastWeekScores = scores.toArray(new ItemInfo[scores.size()]);
	   }
			
	   if (id == 4)
	   {
	   	   game.onlineScores.allTimePlayer = info;
	       game.onlineScores.allTimeScores = scores.toArray(new ItemInfo[scores.size()]);
	   }
	}
	
	@Override
	public final void onError(NetworkErrorType type)
	{
		// The sync scene is removed and the spinner stopped before the dialog is built, so the
		// failure dialog never appears on top of a still-spinning sync overlay.
		game.stage.remove(game.syncScene);
	    spinnerTween.finish();
				
		// This restores the tab state to what it was before the sync began, keyed by selectedRow.
		if (game.selectedRow == 0) game.localTab.setSelection(0, true);
		else game.personalTab.setSelection(0, false);
				
		// Full 800x480 group at depth 20000, far above the card scene's 150, so the dialog covers
		// everything on the screen.
		Group group = new Group(800, 480);
		group.setDepth(20000);
		game.stage.add(group, GameScreen.SCREEN_ID);
					
		TransitionScene transition = new TransitionScene(game.stage, group);
		transition.setDepth(20000);
		game.stage.add(transition, GameScreen.SCREEN_ID);
		
		// Half-transparent blue backdrop over the whole screen, behind the bordered box; the same
		// backdrop is used by every dialog in this class.
		Quad bg = new Quad(800, 480);
		bg.setColor(0.2f, 0.5f, 1.0f);
		bg.setAlpha(0.5f);
		group.addChild(bg);
		
		// The stretched border mesh comes from texture region 11; each dialog passes its own size
		// here: 196 for this one, 220 for the update notice and 210 for the name notice.
		MeshData meshData = MeshFactory.createStretchedMesh(game.pckMain.getTextureRegion(11), 196);
		
		// With pivot (0.5, 0.5) the border is centred on (400, 240), the middle of the 800x480
		// group.
		QuadSprite border = new QuadSprite(meshData, 400, 240, 10);
		border.setPivot(0.5f, 0.5f);
		group.addChild(border);
		
		TextObject title = new TextObject(400, 155, 15, game.pckMain.getDrawable(14), "CONNECTION");
		title.setColor(1.0f, 0.0f, 0.0f);
		title.setPivot(0.5f, 0.0f);
		title.setLetterSpacing(1.0f);
		group.addChild(title);
		
		String message;
		
		// Only eNetworkError gets the connection message; every other NetworkErrorType shows the
		// server message.
		if (type == NetworkErrorType.eNetworkError)
		{
			message = "Connection is unavailable at this time.\nPlease check your connection settings and try again.";
		}
		else
		{
			message = "Server is unavailable at this time.\nPlease try again later.";
		}
		
		TextObject info = new TextObject(400, 190, 15, game.pckMain.getDrawable(15), message);
		info.setColor(0.0f, 0.0f, 0.0f);
		info.setPivot(0.5f, 0.0f);
		info.setAlign(3);
		group.addChild(info);
		
		// The arrow is marked captured but is given no listener here.
		ImageSprite backArrow = new ImageSprite(game.pckMain.getTextureRegion(13), 230, 122, 15);
		backArrow.setPivot(0.5f, 0.5f);
		backArrow.setCaptured(true);
		group.addChild(backArrow);
		
		TextObject prompt = new TextObject(400, 310, 15, game.pckMain.getDrawable(15), "Touch to continue");
		prompt.setColor(0.3f, 0.3f, 1.0f);
		prompt.setPivot(0.5f, 0.0f);
		group.addChild(prompt);
	}
	
	/**
	 * Shows an update notice for the given url. Touching the border runs OpenUrlAction, which
	 * removes the dialog and opens the url; the close button only removes the dialog through
	 * DismissSceneAction.
	 */
	@Override
	public final void onMessage(String url)
	{
		game.stage.remove(game.syncScene);
	    spinnerTween.finish();
				
		if (game.selectedRow == 0) game.localTab.setSelection(0, true);
		else game.personalTab.setSelection(0, false);
				
		Group group = new Group(800, 480);
		group.setDepth(20000);
		// Unlike the error dialog, this group is itself marked captured.
		group.setCaptured(true);
		game.stage.add(group, GameScreen.SCREEN_ID);
					
		Quad bg = new Quad(800, 480);
		bg.setColor(0.2f, 0.5f, 1.0f);
		bg.setAlpha(0.5f);
		group.addChild(bg);
		
		MeshData meshData = MeshFactory.createStretchedMesh(game.pckMain.getTextureRegion(11), 220);
		
		QuadSprite border = new QuadSprite(meshData, 400, 240, 10);
		border.setPivot(0.5f, 0.5f);
		border.setCaptured(true);
		border.setListener(new OpenUrlAction(this, group, url));
		group.addChild(border);
		
		TextObject title = new TextObject(400, 130, 15, game.pckMain.getDrawable(14), "Attention!");
		title.setColor(1.0f, 0.0f, 0.0f);
		title.setPivot(0.5f, 0.0f);
		group.addChild(title);
		
		TextObject messageText = new TextObject(400, 165, 15, game.pckMain.getDrawable(15), "New update is avaliable.\n\nThis update includes improvements to the Global Leader Board.\n\nUpdate is necessary to syncronize your scores.");
		messageText.setColor(0.0f, 0.0f, 0.0f);
		messageText.setPivot(0.5f, 0.0f);
		// The body text is limited to 450 px wide, which fits inside the 220-wide stretched
		// border.
		messageText.setMaxWidth(450);
		messageText.setAlign(1);
		group.addChild(messageText);
		
		TextObject prompt = new TextObject(400, 330, 15, game.pckMain.getDrawable(15), "Touch to continue");
		prompt.setColor(0.3f, 0.3f, 1.0f);
		prompt.setPivot(0.5f, 0.0f);
		group.addChild(prompt);
		
		ImageSprite closeButton = new ImageSprite(game.pckMain.getTextureRegion(10), 645, 125, 15);
		closeButton.setPivot(0.5f, 0.5f);
		closeButton.setCaptured(true);
		closeButton.setListener(new DismissSceneAction(this, group));
		group.addChild(closeButton);
	}

	@Override
	public final void onStateChanged(boolean initialUpdate)
	{
		game.stage.remove(game.syncScene);
	    spinnerTween.finish();
	
	    // The loaded flag is set before any part of the card is built.
	    game.onlineScores.loaded = true;
		
		GameScreen s = game;
		
		// Card data comes only from localScores, which onRequestComplete fills for id 0 and never
		// leaves null.
		ItemInfo[] scores = game.onlineScores.localScores; 
		
		// Depth 150 puts the card below the 20000 dialogs; the card scene is captured but has
		// consuming turned off.
		s.cardScene = new Group(800, 480);
		s.cardScene.setDepth(150);
		s.cardScene.setCaptured(true);
		s.cardScene.disableConsume();
		s.stage.add(s.cardScene, GameScreen.SCREEN_ID);
								
		// Content is 325x512 so that the ten rows fit: row a sits at y = a*50 + 6, so the last row
		// starts at 9*50+6 = 456.
		Group content = new Group(325, 512);
		content.setDepth(120);
		content.setCaptured(true);
		
		// Atlas slices 2 and 3 are the normal row meshes and 6 and 7 the active ones; every row
		// gets all four.
		Mesh rowFull = MeshFactory.sliceMeshRelative(s.atlas, 2, true);
		Mesh rowLeft = MeshFactory.sliceMeshRelative(s.atlas, 3, true);
		
		Mesh rowFullActive = MeshFactory.sliceMeshRelative(s.atlas, 6, true);
		Mesh rowLeftActive = MeshFactory.sliceMeshRelative(s.atlas, 7, true);
		
		SpriteSheet rowFont = s.pckMenus.getDrawable(6);
		SpriteSheet rowFont2 = s.pckMenus.getDrawable(15);
		
		// Each font gets two styles: a default-coloured one and an unselected one forced to black.
		TextStyle rowStyle = new TextStyle(rowFont);
		TextStyle textStyleUnselected = new TextStyle(rowFont);
		textStyleUnselected.colorR = 0.0f;
		textStyleUnselected.colorG = 0.0f;
		textStyleUnselected.colorB = 0.0f;
		
		TextStyle rowStyle2 = new TextStyle(rowFont2);
		TextStyle textStyleUnselected2 = new TextStyle(rowFont2);
		textStyleUnselected2.colorR = 0.0f;
		textStyleUnselected2.colorG = 0.0f;
		textStyleUnselected2.colorB = 0.0f;
		
		// Pointer ids run from 1 to 10, one above the row index, and the rank label later shows
		// the current row's pointer id as its rank.
		for (int a = 0; a < 10; a++)
		{
			s.cardRows[a] = new MenuButton(s, rowFull, rowLeft, rowFullActive, rowLeftActive, rowStyle, textStyleUnselected, rowStyle2, textStyleUnselected2);
			s.cardRows[a].selector = s.cardScoreList;
			s.cardRows[a].setPosition(0, a * 50 + 6);
			s.cardRows[a].setCaptured(true);
			s.cardRows[a].setPointerId(a + 1);
			
			// Rows beyond the data get placeholders. With 3 scores, rows 0 to 2 show real entries
			// and rows 3 to 9 show AAA, zero time and zero distance. Scores after the tenth are
			// not shown.
			if (a < scores.length) s.cardRows[a].setLabels("...", scores[a].name, GameScreen.formatTime(scores[a].duration), s.formatDistance(scores[a].score));
			else s.cardRows[a].setLabels("...", "AAA", GameScreen.formatTime(0L), s.formatDistance(0));
			
			content.addChild(s.cardRows[a]);
		}
		
		// Only row 0 is selected in cardScoreList here.
		s.cardScoreList.select(s.cardRows[0]);

		// All card pieces are parented to s.bannerSprite, so their positions are given relative to
		// that sprite.
		s.cardScroller = new ScrollableContent(content, s.getUpdater(), (byte) 0);
		s.cardScroller.setPosition(48, 57);
		s.cardScroller.setCaptured(true);
		s.cardScroller.setParent(s.bannerSprite);
		s.cardScroller.setDepth(150);
		s.cardScroller.scrollToFraction(56, 1f);
		
		s.cardScene.addChild(s.cardScroller);
		
		Mesh banner = MeshFactory.sliceMeshRelative(s.atlas, 1, true);
		
		// Both banners use the same slice 1 mesh, one at y 46 and one at y 315, above and below
		// the scroller.
		ImageSprite bannerA = new ImageSprite(banner, 85, 46, 250);
		bannerA.setParent(s.bannerSprite);
		s.cardScene.addChild(bannerA);
		
		ImageSprite bannerB = new ImageSprite(banner, 85, 315, 250);
		bannerB.setParent(s.bannerSprite);
		s.cardScene.addChild(bannerB);
		
		Mesh corner1 = MeshFactory.sliceMeshRelative(s.atlas, 0, true);
		
		// Pivot (0, 1) anchors this corner by its bottom-left, at (47, 312); the other corner
		// keeps its default pivot at (47, 50).
		ImageSprite corner1Sprite = new ImageSprite(corner1, 47, 312, 210);
		corner1Sprite.setPivot(0, 1);
		corner1Sprite.setParent(s.bannerSprite);
		s.cardScene.addChild(corner1Sprite);
		
		Mesh corner2 = MeshFactory.sliceMeshRelative(s.atlas, 9, true);
		
		ImageSprite corner2Sprite = new ImageSprite(corner2, 47, 50, 210);
		corner2Sprite.setParent(s.bannerSprite);
		s.cardScene.addChild(corner2Sprite);
    
		TextObject titleLabel = new TextObject();
		titleLabel.setDepth(251);
		titleLabel.setFontAndText(s.pckMenus.getDrawable(5), "Global High Score");
		titleLabel.setPivot(0.5f, 0f);
		titleLabel.setPosition(333, 20);
		titleLabel.setParent(s.bannerSprite);
		
		s.cardScene.addChild(titleLabel);
		
		// The icon mesh follows current.pressed at build time only.
		Mesh iconMesh = (s.cardScoreList.current.pressed ? s.iconGlow : s.iconDim);
		
		ImageSprite iconSprite = new ImageSprite(iconMesh, 378, 56, 310);
		iconSprite.setParent(s.bannerSprite);
		
		s.cardScene.addChild(iconSprite);
		
		// The spinner starts hidden and is handed to TimedRowItem; its rotation is added as a task
		// right away.
		ImageSprite spinner = new ImageSprite(s.pckMain.getTextureRegion(9), 500, 156, 320);
		spinner.setPivot(0.5f, 0.5f);
		spinner.setParent(s.bannerSprite);
		spinner.setVisible(false);
		s.cardScene.addChild(spinner);
		
		RotateTween rotating = new RotateTween(spinner);
		rotating.setRepeatCount(-1);
		s.addTask(rotating);
		
		TextObject rankText = new TextObject();
		rankText.setDepth(320);
		// Row 0 was selected above with pointer id 1, so the rank label starts at 1.
		rankText.setFontAndText(rowFont, Integer.toString(s.cardScoreList.current.getPointerId()));
		rankText.setColor(0.0f, 0.0f, 0.0f);
		rankText.setPivot(0.5f, 0f);
		// These labels are parented to iconSprite, so their positions are offsets within that icon.
		// Depth 320 draws them above it (310).
		rankText.setParent(iconSprite);
		rankText.setPosition(28, 18);
		
		s.cardScene.addChild(rankText);
		
		TextObject nameText = new TextObject();
		nameText.setDepth(320);
		// If scores is empty, the name, time and distance labels use the same AAA and zero
		// placeholders as the empty rows.
		nameText.setFontAndText(rowFont, (scores.length > 0 ? scores[0].name : "AAA"));
		nameText.setColor(0.0f, 0.0f, 0.0f);
		nameText.setPivot(0.5f, 0f);
		nameText.setParent(iconSprite);
		nameText.setPosition(123, 189);
		
		s.cardScene.addChild(nameText);
		
		TextObject timeText = new TextObject();
		timeText.setDepth(320);
		timeText.setFontAndText(rowFont, GameScreen.formatTime((scores.length > 0 ? scores[0].duration : 0L)));
		timeText.setColor(0.0f, 0.0f, 0.0f);
		// Time uses pivot 0 and distance pivot 1 at the same y of 217, so the time is left-aligned
		// from x 26 and the distance right-aligned to x 217.
		timeText.setPivot(0f, 0f);
		timeText.setParent(iconSprite);
		timeText.setPosition(26, 217);
		
		s.cardScene.addChild(timeText);
		
		TextObject distanceText = new TextObject();
		distanceText.setDepth(320);
		distanceText.setFontAndText(rowFont, s.formatDistance((scores.length > 0 ? scores[0].score : 0)));
		distanceText.setColor(0.0f, 0.0f, 0.0f);
		distanceText.setPivot(1f, 0f);
		distanceText.setParent(iconSprite);
		distanceText.setPosition(217, 217);
		
		s.cardScene.addChild(distanceText);
		
		// TimedRowItem receives the icon, the four labels, the spinner and the same scores array,
		// and becomes the listener of cardScoreList.
		s.cardScoreList.listener = new TimedRowItem(s, iconSprite, rankText, nameText, scores, timeText, distanceText, spinner);
		
		// selectedRow 0 selects tab 1 of localTab. Any other value selects that index in
		// personalTab.
		if (game.selectedRow == 0)
		{
			game.localTab.setSelection(0, false);
			game.localTab.setSelection(1, true);
		}
		else
		{
			game.personalTab.setSelection(0, false);
			game.personalTab.setSelection(game.selectedRow, true);
		}
		
		// The name policy notice appears only when initialUpdate is true; here the transition is
		// added before its group, the opposite of onError.
		if (initialUpdate)
		{			
			Group group = new Group(800, 480);
			group.setDepth(20000);

			TransitionScene transition = new TransitionScene(game.stage, group);
			transition.setDepth(20000);
			game.stage.add(transition, GameScreen.SCREEN_ID);
			
			game.stage.add(group, GameScreen.SCREEN_ID);
			
			Quad bg = new Quad(800, 480);
			bg.setColor(0.2f, 0.5f, 1.0f);
			bg.setAlpha(0.5f);
			group.addChild(bg);
			
			MeshData meshData = MeshFactory.createStretchedMesh(game.pckMain.getTextureRegion(11), 210);
			
			QuadSprite border = new QuadSprite(meshData, 400, 240, 10);
			border.setPivot(0.5f, 0.5f);
			group.addChild(border);
			
			TextObject title = new TextObject(400, 155, 15, game.pckMain.getDrawable(14), "PLAYER NAME DISPLAY");
			title.setColor(0.0f, 0.0f, 0.0f);
			title.setPivot(0.5f, 0.0f);
			title.setLetterSpacing(1.0f);
			group.addChild(title);
			
			TextObject info = new TextObject(400, 190, 15, game.pckMain.getDrawable(15), "Players with inappropriate names will be removed from the Global Leader Board. Score will remain saved and posted under the default name: Player.");
			info.setColor(0.0f, 0.0f, 0.0f);
			info.setPivot(0.5f, 0.0f);
			info.setMaxWidth(450);
			info.setAlign(1);
			group.addChild(info);
			
			ImageSprite backArrow = new ImageSprite(game.pckMain.getTextureRegion(13), 230, 114, 15);
			backArrow.setPivot(0.5f, 0.5f);
			backArrow.setCaptured(true);
			group.addChild(backArrow);
			
			TextObject prompt = new TextObject(400, 320, 15, game.pckMain.getDrawable(15), "Touch to continue");
			prompt.setColor(0.3f, 0.3f, 1.0f);
			prompt.setPivot(0.5f, 0.0f);
			group.addChild(prompt);
		}
	}
}
