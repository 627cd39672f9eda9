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
		if (row.game2.previewCard != null) {
			row.game2.localScene.detach( row.game2.previewCard );
		}
		row.game2.previewCard = new ImageSprite( row.game2.iconCircle, 14,12, 300 );
		row.game2.previewCard.setParent( row.statusIcon );
		row.game2.localScene.addChild( row.game2.previewCard );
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
			if (faceIndex >= row.game2.leftIconX.length || faceIndex >= row.game2.leftIconY.length) return;
			// A negative faceRef selects badge -faceRef-1 and the left icon tables. Otherwise the
			// right icon, bitmap and label tables are used.
			final int badge = -faceRef-1;
			if (badge >= row.game2.badgeX.length || badge >= row.game2.badgeY.length) return;
		}
		else {
			if (faceIndex >= row.game2.rightIconX.length || faceIndex >= row.game2.rightIconY.length) return;
			if (faceIndex >= row.game2.bitmapX.length || faceIndex >= row.game2.bitmapY.length) return;
			if (faceIndex >= row.game2.labelX.length || faceIndex >= row.game2.labelY.length) return;
		}
		if (row.game2.previewCard != null) {
			row.game2.localScene.detach( row.game2.previewCard );
		}
		Group osprite = new Group(217, 175);
		row.game2.previewCard = osprite;
		row.game2.previewCard.setPosition( 14, 12);
		row.game2.previewCard.setDepth(300);
		row.game2.previewCard.setParent( row.statusIcon );
		final int frontRef = reader.readInt(2);
		Mesh mesh;
		// frontRef 0 or more means chunk 2 holds image bytes. A negative frontRef selects slice
		// -frontRef-1 of texture region 5.
		if (frontRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(2) );
			Texture texture = new Texture(source );
			row.game2.textures.add(texture);
			mesh = MeshFactory.createQuadMesh(texture);
		}
		else {
			mesh = MeshFactory.sliceMesh(row.game2.pckMain.getTextureRegion(5), -frontRef-1);
		}
		osprite.addChild(new ImageSprite( mesh, 0, 0, 0));
		
		final int x = faceRef < 0 ? row.game2.leftIconX[faceIndex] : row.game2.rightIconX[faceIndex];
		final int y = faceRef < 0 ? row.game2.leftIconY[faceIndex] : row.game2.rightIconY[faceIndex];
		osprite.addChild(new ImageSprite( MeshFactory.sliceMesh(row.game2.pckMain.getTextureRegion( 6 ), faceIndex), x, y, 10));
		// built-in badge picture
		if (faceRef < 0) {
			final int rank = -faceRef-1;
			osprite.addChild( new ImageSprite( MeshFactory.sliceMesh( row.game2.pckMain.getTextureRegion( 7 ), rank), row.game2.badgeX[rank], row.game2.badgeY[rank], 15) );
		}
		else { // portrait decoded from the received data
			// Equal to faceIndex, which was already checked against the bitmap and label tables.
			final int rank = -backRef-1;
			ByteArrayInputStream source = new ByteArrayInputStream( reader.readChunk(1) );
			Texture texture = new Texture(source );
			row.game2.textures.add( texture );
			Mesh image = MeshFactory.createQuadMesh( texture);
			osprite.addChild( new ImageSprite( image, row.game2.bitmapX[rank], row.game2.bitmapY[rank], 15));
			osprite.addChild( new ImageSprite( MeshFactory.sliceMesh(row.game2.pckMain.getTextureRegion( 8 ), rank), row.game2.labelX[rank], row.game2.labelY[rank], 20));
		}
		
		row.game2.localScene.addChild( row.game2.previewCard );
	}

}
