package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class TimedRowItem extends SelectionListener {
	final GameScreen game3;
	
	final ImageSprite statusIcon;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final ItemInfo[] entries;
	
	final TextObject scoreLabel;
	final TextObject detailLabel;
	final ImageSprite badgeIcon;
	
	TimedRowItem(GameScreen gs, ImageSprite icon, TextObject num, TextObject unique, ItemInfo[] x, TextObject score, TextObject distance, ImageSprite icon2) {
		super(gs);
		game3 = gs;
		statusIcon = icon;
		numberLabel = num;
		nameLabel = unique;
		entries = x;
		scoreLabel = score;
		detailLabel = distance;
		badgeIcon = icon2;
	}
	
	@Override
	final void onSelected(MenuButton m) {

		// Button indices start at 1; missing slots show "JVL", time 0 and flags 0.
		statusIcon.setTextureRegion( m.pressed ? game3.iconGlow : game3.iconDim );
		int slot = m.getPointerId()-1;
		numberLabel.setText(Integer.toString(slot+1));
		nameLabel.setText( slot < entries.length ? entries[slot].name: "JVL" );
		
		scoreLabel.setText(GameScreen.formatTime(slot < entries.length ? entries[slot].timestamp : 0));
		detailLabel.setText( game3.formatDistance( slot < entries.length ? entries[slot].flags : 0));
		
		// The badge is shown only while a fetch is pending; the callback hides it again.
		badgeIcon.setVisible( false );
		game3.clearCards();
		
		// create a new preview card that will show the portraits
		if (game3.playerCard != null) {
			game3.cardScene.removeChild( game3.playerCard );
		}
		// The circle card goes up first, so the row shows something until cached or fetched
		// portraits replace it.
		game3.playerCard = new ImageSprite(game3.iconCircle,14,12, 300);
		game3.playerCard.setParent(statusIcon);
		game3.cardScene.addChild( game3.playerCard );
		
		if (slot < entries.length) {
				// Pending fetches are cancelled before checking the cache or starting a new one.
				game3.hofService.update();
				
			if (game3.bitmapCache.entries.containsKey(entries[slot].totalSize)) {
				CachedBitmap catalog = game3.bitmapCache.loadEntry( entries[slot].totalSize );
				// Only a valid cache entry is used; an invalid one falls through to a fresh fetch.
				if (catalog.valid) {
					game3.showFrontCard( catalog.backIndex, catalog.faceIndex, catalog.frame, catalog.backBitmap, catalog.faceBitmap, statusIcon );				
					return;
				}
			}
			
			// not cached yet, fetch it
			badgeIcon.setVisible( true );
			game3.hofService.connect( entries[slot].totalSize, true, new TimedImageCallback(this) );
		}
	}
}
