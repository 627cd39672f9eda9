/*
 * Handles selection of a row in the online score list, reading the shared game.scoreEntries rather
 * than its own array. Each selection clears the cards and attaches a fresh circle placeholder as
 * opponentCard in mainScene, under the row icon. When entries exist it fills the rank, name, time,
 * distance and country labels. For an in-range slot it cancels pending content requests, then
 * shows the card from bitmapCache if a valid entry exists. Otherwise it shows the loading icon and
 * requests the content with OnlineImageCallback, which caches the reply under the same id.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class OnlineRowItem extends SelectionListener {
	final ImageSprite loadingIcon;
	final ImageSprite iconSprite;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final TextObject timeLabel;
	final TextObject distanceLabel;
	final ImageSprite listIcon;
	
	OnlineRowItem(GameScreen gs, ImageSprite loading, ImageSprite icon, TextObject rank, TextObject name, TextObject time, TextObject distance, ImageSprite list) {
		super(gs);
		loadingIcon = loading;
		iconSprite = icon;
		numberLabel = rank;
		nameLabel = name;
		timeLabel = time;
		distanceLabel = distance;
		listIcon = list;
	}
	
	@Override
	final void onSelected(MenuButton button) {
		// The loading indicator is hidden now, shown only when a fetch starts, and hidden by the
		// callback.
		loadingIcon.setVisible(false);
		game.clearCards();
		// create a new preview card that will show the portraits
		if (game.opponentCard != null) {
			game.mainScene.removeChild( game.opponentCard );
		}
		game.opponentCard = new ImageSprite( game.iconCircle, 14, 12, 300 );
		game.opponentCard.setParent( iconSprite );
		game.mainScene.addChild( game.opponentCard );
		
		// With no score entries loaded, only the placeholder card is shown; the icon and labels
		// keep whatever they showed before.
		if (game.scoreEntries == null) return;
		
		iconSprite.setTextureRegion(button.pressed ? game.iconGlow : game.iconDim);

		// Button indices start at 1; missing slots show "JVL", time 0, score 0 and frame 0.
		int slot = button.getPointerId() - 1;
		numberLabel.setText( Integer.toString(slot+1));
		nameLabel.setText( slot < game.scoreEntries.length ? game.scoreEntries[slot].name : "JVL");
		timeLabel.setText( game.formatTime( slot < game.scoreEntries.length ? game.scoreEntries[slot].duration : 0));
		distanceLabel.setText( game.formatDistance( slot < game.scoreEntries.length ? game.scoreEntries[slot].score : 0));
		listIcon.setFrame( slot < game.scoreEntries.length ? game.scoreEntries[slot].country : 0);

		if (slot < game.scoreEntries.length) {
			
			game.hofService.cancelContentRequests();

					if (game.bitmapCache.entries.containsKey(game.scoreEntries[slot].id)) {
				CachedBitmap entry = game.bitmapCache.loadEntry(game.scoreEntries[slot].id);
				// An entry that is cached but not valid falls through to a new fetch below.
				if (entry.valid) {
					game.showBackCard( entry.backIndex, entry.faceIndex, entry.frame, entry.backBitmap, entry.faceBitmap, iconSprite );
					return;
				}
			}
			// not cached yet, fetch it
			loadingIcon.setVisible(true);
			game.hofService.requestContent( game.scoreEntries[slot].id, true, new OnlineImageCallback(this) );
		}
	}
}
