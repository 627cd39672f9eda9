package com.lorsafen.android.games.donedrinking;

import java.io.ByteArrayInputStream;

import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Texture;

/**
 * Builds a classic row's preview card from fetched data; onFinished puts the plain circle card in
 * its place.
 */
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
	public final void onProgress(long size, ResourceReader reader) {
		final int backRef = reader.readInt(0);
		// Negative refs encode indices as -ref-1, e.g. backRef -1 gives 0 and -3 gives 2. A
		// backRef of 0 or more makes the index negative and the card is skipped.
		final int faceIndex = -backRef-1;
		final int faceRef = reader.readInt(1);
		if (faceIndex < 0) return;
		// Every table index is checked before the old card is detached, so a bad ref leaves the
		// current card in place.
		if (faceRef < 0) {
			if (faceIndex >= GameScreen.CARD_LEFT_X.length || faceIndex >= GameScreen.CARD_LEFT_Y.length) return;
			// A negative faceRef selects badge -faceRef-1 and the left icon tables. Otherwise the
			// right icon, bitmap and label tables are used.
			final int badge = -faceRef-1;
			if (badge >= GameScreen.CARD_FLAG_X.length || badge >= GameScreen.CARD_FLAG_Y.length) return;
		}
		else {
			if (faceIndex >= GameScreen.CARD_RIGHT_X.length || faceIndex >= GameScreen.CARD_RIGHT_Y.length) return;
			if (faceIndex >= GameScreen.CARD_BITMAP_X.length || faceIndex >= GameScreen.CARD_BITMAP_Y.length) return;
			if (faceIndex >= GameScreen.CARD_BITMAP_TEXT_X.length || faceIndex >= GameScreen.CARD_BITMAP_TEXT_Y.length) return;
		}
		if (row.game.spareCard != null) {
			row.game.localScene.removeChild( row.game.spareCard );
		}
		Group osprite = new Group(217, 175);
		row.game.spareCard = osprite;
		row.game.spareCard.setPosition( 14, 12);
		row.game.spareCard.setDepth(300);
		row.game.spareCard.setParent( row.iconSprite );
		final int frontRef = reader.readInt(2);
		Mesh mesh;
		// frontRef 0 or more means chunk 2 holds image bytes. A negative frontRef selects slice
		// -frontRef-1 of texture region 5.
		if (frontRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(2) );
			Texture texture = new Texture(source );
			row.game.textures.add(texture);
			mesh = MeshFactory.createQuadMesh(texture);
		}
		else {
			mesh = MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion(5), -frontRef-1);
		}
		osprite.addChild(new ImageSprite( mesh, 0, 0, 0));
		
		final int x = faceRef < 0 ? GameScreen.CARD_LEFT_X[faceIndex] : GameScreen.CARD_RIGHT_X[faceIndex];
		final int y = faceRef < 0 ? GameScreen.CARD_LEFT_Y[faceIndex] : GameScreen.CARD_RIGHT_Y[faceIndex];
		osprite.addChild(new ImageSprite( MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion( 6 ), faceIndex), x, y, 10));
		// built-in badge picture
		if (faceRef < 0) {
			final int rank = -faceRef-1;
			osprite.addChild( new ImageSprite( MeshFactory.sliceMesh( row.game.pckMain.getTextureRegion( 7 ), rank), GameScreen.CARD_FLAG_X[faceIndex], GameScreen.CARD_FLAG_Y[faceIndex], 15) );
		}
		else { // portrait decoded from the received data
			// Equal to faceIndex, which was already checked against the bitmap and label tables.
			final int rank = -backRef-1;
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(1) );
			Texture texture = new Texture(source );
			row.game.textures.add( texture );
			Mesh image = MeshFactory.createQuadMesh( texture);
			osprite.addChild( new ImageSprite( image, GameScreen.CARD_BITMAP_X[rank], GameScreen.CARD_BITMAP_Y[rank], 15));
			osprite.addChild( new ImageSprite( MeshFactory.sliceMesh(row.game.pckMain.getTextureRegion( 8 ), rank), GameScreen.CARD_BITMAP_TEXT_X[rank], GameScreen.CARD_BITMAP_TEXT_Y[rank], 20));
		}
		
		row.game.localScene.addChild( row.game.spareCard );
	}

}
