package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class OnlineRowItem extends SelectionListener {
	final GameScreen game4;
	
	final ImageSprite statusIcon;
	final ImageSprite iconSprite;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final TextObject scoreLabel;
	final TextObject detailLabel;
	final ImageSprite rankLabel;
	
	/**
	 * Arguments are assigned by position: score goes to nameLabel, distance to scoreLabel, id to
	 * detailLabel.
	 */
	OnlineRowItem(GameScreen gs, ImageSprite icon, ImageSprite icon2, TextObject num, TextObject score, TextObject distance, TextObject id, ImageSprite rank) {
		super(gs);
		game4 = gs;
		statusIcon = icon;
		iconSprite = icon2;
		numberLabel = num;
		nameLabel = score;
		scoreLabel = distance;
		detailLabel = id;
		rankLabel = rank;
	}
	
	@Override
	final void onSelected(MenuButton button) {
		// statusIcon is the loading indicator here. It is hidden now, shown only when a fetch
		// starts, and hidden by the callback.
		statusIcon.setVisible(false);
		game4.clearCards();
		// create a new preview card that will show the portraits
		if (game4.opponentCard != null) {
			game4.mainScene.removeChild( game4.opponentCard );
		}
		game4.opponentCard = new ImageSprite( game4.iconCircle, 14, 12, 300 );
		game4.opponentCard.setParent( iconSprite );
		game4.mainScene.addChild( game4.opponentCard );
		
		// Without scoreEntries only the circle card is shown, and the labels keep their previous
		// text.
		if (game4.scoreEntries == null) return;
		
		iconSprite.setTextureRegion(button.pressed ? game4.iconGlow : game4.iconDim);

		// Button indices start at 1; missing slots show "JVL", time 0, flags 0 and frame 0.
		int slot = button.getPointerId() - 1;
		numberLabel.setText( Integer.toString(slot+1));
		nameLabel.setText( slot < game4.scoreEntries.length ? game4.scoreEntries[slot].name : "JVL");
		scoreLabel.setText( game4.formatTime( slot < game4.scoreEntries.length ? game4.scoreEntries[slot].timestamp : 0));
		detailLabel.setText( game4.formatDistance( slot < game4.scoreEntries.length ? game4.scoreEntries[slot].flags : 0));
		rankLabel.setFrame( slot < game4.scoreEntries.length ? game4.scoreEntries[slot].count : 0);

		if (slot < game4.scoreEntries.length) {
			
			// Pending fetches are cancelled before checking the cache or fetching again.
			game4.hofService.update();

					if (game4.bitmapCache.entries.containsKey(game4.scoreEntries[slot].totalSize)) {
				CachedBitmap entry = game4.bitmapCache.loadEntry(game4.scoreEntries[slot].totalSize);
				// Only a valid cache entry is shown; an invalid one falls through to a fetch.
				if (entry.valid) {
					game4.showBackCard( entry.backIndex, entry.faceIndex, entry.frame, entry.backBitmap, entry.faceBitmap, iconSprite );
					return;
				}
			}
			// not cached yet, fetch it
			statusIcon.setVisible(true);
			game4.hofService.connect( game4.scoreEntries[slot].totalSize, true, new OnlineImageCallback(this) );
		}
	}
}
