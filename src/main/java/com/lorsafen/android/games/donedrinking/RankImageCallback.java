/*
 * Builds the rank card for a ClassicRowItem from a content reply. Three ints from the reader
 * select a frame, a face and a background, and chunks 1 and 2 may carry image bytes. onProgress
 * checks the indices against GameScreen's position tables. It then replaces game.spareCard with a
 * 217x175 Group under the row icon that holds the background, the frame slice, and either a badge
 * slice or a decoded portrait with its label slice. onFinished instead puts back a plain circle
 * placeholder card. Each texture decoded here is added to game.textures.
 */
package com.lorsafen.android.games.donedrinking;

import java.io.ByteArrayInputStream;

import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Texture;

final class RankImageCallback implements TransferListener {
	final ClassicRowItem row;
	
	RankImageCallback( ClassicRowItem item ) {
		row = item;
	}

	@Override
	public final void onFinished() {
		if (row.game.spareCard != null) {
			row.game.localScene.removeChild( row.game.spareCard );
		}
		row.game.spareCard = new ImageSprite( row.game.iconCircle, 14,12, 300 );
		row.game.spareCard.setParent( row.iconSprite );
		row.game.localScene.addChild( row.game.spareCard );
	}

	@Override
	public final void onProgress(long id, ResourceReader reader) {
		final int frameRef = reader.readInt(0);
		// Negative refs encode indices as -ref-1, e.g. frameRef -1 gives 0 and -3 gives 2. A
		// frameRef of 0 or more makes the index negative and the card is skipped.
		final int frameIndex = -frameRef-1;
		final int faceRef = reader.readInt(1);
		if (frameIndex < 0) return;
		// A negative faceRef selects built-in badge -faceRef-1; for example, -2 gives badge 1.
		// Such cards use the left-hand frame positions, and both the frame index and the badge
		// index must fit their tables or nothing is drawn.
		if (faceRef < 0) {
			if (frameIndex >= GameScreen.CARD_LEFT_X.length || frameIndex >= GameScreen.CARD_LEFT_Y.length) return;
			final int badge = -faceRef-1;
			if (badge >= GameScreen.CARD_FLAG_X.length || badge >= GameScreen.CARD_FLAG_Y.length) return;
		}
		else {
			// A face image uses the right-hand frame positions plus the bitmap and label position
			// tables, all indexed by frameIndex.
			if (frameIndex >= GameScreen.CARD_RIGHT_X.length || frameIndex >= GameScreen.CARD_RIGHT_Y.length) return;
			if (frameIndex >= GameScreen.CARD_BITMAP_X.length || frameIndex >= GameScreen.CARD_BITMAP_Y.length) return;
			if (frameIndex >= GameScreen.CARD_BITMAP_TEXT_X.length || frameIndex >= GameScreen.CARD_BITMAP_TEXT_Y.length) return;
		}
		// Every check runs before the old card is removed, so a rejected reply leaves the current
		// card in place.
		if (row.game.spareCard != null) {
			row.game.localScene.removeChild( row.game.spareCard );
		}
		Group card = new Group(217, 175);
		row.game.spareCard = card;
		row.game.spareCard.setPosition( 14, 12);
		row.game.spareCard.setDepth(300);
		row.game.spareCard.setParent( row.iconSprite );
		final int backRef = reader.readInt(2);
		Mesh mesh;
		// backRef 0 or more means chunk 2 holds image bytes. A negative backRef selects slice
		// -backRef-1 of texture region 5.
		if (backRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(2) );
			Texture texture = new Texture(source );
			row.game.textures.add(texture);
			mesh = MeshFactory.createQuadMesh(texture);
		}
		else {
			mesh = MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion(5), -backRef-1);
		}
		card.addChild(new ImageSprite( mesh, 0, 0, 0));
		
		// The left/right choice matches the checks above, so frameIndex is within the table read
		// here.
		final int x = faceRef < 0 ? GameScreen.CARD_LEFT_X[frameIndex] : GameScreen.CARD_RIGHT_X[frameIndex];
		final int y = faceRef < 0 ? GameScreen.CARD_LEFT_Y[frameIndex] : GameScreen.CARD_RIGHT_Y[frameIndex];
		card.addChild(new ImageSprite( MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion( 6 ), frameIndex), x, y, 10));
		// built-in badge picture
		if (faceRef < 0) {
			final int badge = -faceRef-1;
			card.addChild( new ImageSprite( MeshFactory.sliceMesh( row.game.pckMain.getTextureRegion( 7 ), badge), GameScreen.CARD_FLAG_X[frameIndex], GameScreen.CARD_FLAG_Y[frameIndex], 15) );
		}
		else { // portrait decoded from the received data
			// Equal to frameIndex, which was already checked against the bitmap and label tables.
			final int frame = -frameRef-1;
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(1) );
			Texture texture = new Texture(source );
			row.game.textures.add( texture );
			Mesh image = MeshFactory.createQuadMesh( texture);
			card.addChild( new ImageSprite( image, GameScreen.CARD_BITMAP_X[frame], GameScreen.CARD_BITMAP_Y[frame], 15));
			card.addChild( new ImageSprite( MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion( 8 ), frame), GameScreen.CARD_BITMAP_TEXT_X[frame], GameScreen.CARD_BITMAP_TEXT_Y[frame], 20));
		}
		
		// The card is attached to localScene only after all of its children have been added.
		row.game.localScene.addChild( row.game.spareCard );
	}

}
