package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class ClassicRowItem extends SelectionListener {
	final GameScreen game2;
	
	final ImageSprite statusIcon;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final ItemInfo[] entries;
	
	final TextObject scoreLabel;
	final TextObject detailLabel;
	
	ClassicRowItem(GameScreen gs, ImageSprite icon, TextObject num, TextObject unique, ItemInfo[] x, TextObject score, TextObject distance) {
		super(gs);
		game2 = gs;
		statusIcon = icon;
		numberLabel = num;
		nameLabel = unique;
		entries = x;
		scoreLabel = score;
		detailLabel = distance;
		
	}
	
	@Override
	final void onSelected(MenuButton item) {
		statusIcon.setTextureRegion( item.pressed ? game2.iconGlow : game2.iconDim );

		// Button indices start at 1; slot is the 0-based entry index. A slot past entries.length
		// shows the name "JVL", time 0 and flags 0.
		int slot = item.getPointerId() - 1;
		numberLabel.setText(Integer.toString(slot+1));
		nameLabel.setText( slot < entries.length ? entries[slot].name : "JVL" );
		
		scoreLabel.setText(GameScreen.formatTime(slot < entries.length ? entries[slot].timestamp : 0));
		detailLabel.setText( game2.formatDistance( slot < entries.length ? entries[slot].flags : 0) );
		
		game2.clearCards();
		
		// No entry for this slot: show the plain circle card instead of fetching.
		if (slot >= entries.length) {
			if (game2.spareCard != null) {
				game2.localScene.removeChild( game2.spareCard );
			}
			game2.spareCard = new ImageSprite( game2.iconCircle, 14, 12, 300 );
			game2.spareCard.setParent( statusIcon );
			game2.localScene.addChild( game2.spareCard );
		}
		else {
			// The entry's totalSize is the fetch key; RankImageCallback builds the card.
			game2.hofService.connect( entries[slot].totalSize, false, new RankImageCallback(this) );
		}
	}
}
