/*
 * Handles selection of a row in a timed score list held in its own entries array. Each selection
 * fills the rank, name, time and distance labels and hides the loading icon. It also clears the
 * cards and attaches a fresh circle placeholder as playerCard in cardScene, under the row icon.
 * For an in-range slot it cancels pending content requests and shows the card from bitmapCache
 * when a valid entry exists. Otherwise it shows the loading icon and requests the content with
 * TimedImageCallback, which hides the icon again and caches the reply by id.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class TimedRowItem extends SelectionListener {
	final ImageSprite iconSprite;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final ItemInfo[] entries;
	
	final TextObject timeLabel;
	final TextObject distanceLabel;
	final ImageSprite loadingIcon;
	
	TimedRowItem(GameScreen gs, ImageSprite icon, TextObject rank, TextObject name, ItemInfo[] items, TextObject time, TextObject distance, ImageSprite loading) {
		super(gs);
		iconSprite = icon;
		numberLabel = rank;
		nameLabel = name;
		entries = items;
		timeLabel = time;
		distanceLabel = distance;
		loadingIcon = loading;
	}
	
	@Override
	final void onSelected(MenuButton button) {

		// Button indices start at 1; missing slots show "JVL", time 0 and score 0.
		iconSprite.setTextureRegion( button.pressed ? game.iconGlow : game.iconDim );
		int slot = button.getPointerId()-1;
		numberLabel.setText(Integer.toString(slot+1));
		nameLabel.setText( slot < entries.length ? entries[slot].name: "JVL" );
		
		timeLabel.setText(GameScreen.formatTime(slot < entries.length ? entries[slot].duration : 0));
		distanceLabel.setText( game.formatDistance( slot < entries.length ? entries[slot].score : 0));
		
		loadingIcon.setVisible( false );
		game.clearCards();
		
		// create a new preview card that will show the portraits
		if (game.playerCard != null) {
			game.cardScene.removeChild( game.playerCard );
		}
		game.playerCard = new ImageSprite(game.iconCircle,14,12, 300);
		game.playerCard.setParent(iconSprite);
		game.cardScene.addChild( game.playerCard );
		
		if (slot < entries.length) {
				game.hofService.cancelContentRequests();
				
			if (game.bitmapCache.entries.containsKey(entries[slot].id)) {
				CachedBitmap entry = game.bitmapCache.loadEntry( entries[slot].id );
				// An entry that is cached but not valid falls through to a new fetch.
				if (entry.valid) {
					game.showFrontCard( entry.backIndex, entry.faceIndex, entry.frame, entry.backBitmap, entry.faceBitmap, iconSprite );				
					return;
				}
			}
			
			// not cached yet, fetch it
			loadingIcon.setVisible( true );
			game.hofService.requestContent( entries[slot].id, true, new TimedImageCallback(this) );
		}
	}
}
