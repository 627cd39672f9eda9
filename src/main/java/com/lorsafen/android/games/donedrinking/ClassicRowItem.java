/*
 * Fills the detail panel for a row of a fixed entries array when one of its buttons is selected.
 * It sets the icon texture from the pressed state and writes the rank, name, time and distance
 * labels, then clears the previous cards. An out-of-range slot gets a plain circle placeholder
 * under the icon. Otherwise it requests the entry's content, and RankImageCallback turns the reply
 * into a card in localScene. The shared game.spareCard holds the current card, and each selection
 * or reply replaces it.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class ClassicRowItem extends SelectionListener {
	final ImageSprite iconSprite;
	final TextObject numberLabel;
	final TextObject nameLabel;
	final ItemInfo[] entries;
	
	final TextObject timeLabel;
	final TextObject distanceLabel;
	
	ClassicRowItem(GameScreen gs, ImageSprite icon, TextObject rank, TextObject name, ItemInfo[] items, TextObject time, TextObject distance) {
		super(gs);
		iconSprite = icon;
		numberLabel = rank;
		nameLabel = name;
		entries = items;
		timeLabel = time;
		distanceLabel = distance;
		
	}
	
	@Override
	final void onSelected(MenuButton item) {
		iconSprite.setTextureRegion( item.pressed ? game.iconGlow : game.iconDim );

		// Button indices start at 1; slot is the 0-based entry index. A slot past entries.length
		// shows the name "JVL", time 0 and score 0.
		int slot = item.getPointerId() - 1;
		numberLabel.setText(Integer.toString(slot+1));
		nameLabel.setText( slot < entries.length ? entries[slot].name : "JVL" );
		
		timeLabel.setText(GameScreen.formatTime(slot < entries.length ? entries[slot].duration : 0));
		distanceLabel.setText( game.formatDistance( slot < entries.length ? entries[slot].score : 0) );
		
		game.clearCards();
		
		// An out-of-range slot gets the circle placeholder straight away. Any existing spareCard
		// is removed from localScene first, so only one card stays attached.
		if (slot >= entries.length) {
			if (game.spareCard != null) {
				game.localScene.removeChild( game.spareCard );
			}
			game.spareCard = new ImageSprite( game.iconCircle, 14, 12, 300 );
			game.spareCard.setParent( iconSprite );
			game.localScene.addChild( game.spareCard );
		}
		else {
			// The entry's id is the fetch key; RankImageCallback builds the card.
			game.hofService.requestContent( entries[slot].id, false, new RankImageCallback(this) );
		}
	}
}
