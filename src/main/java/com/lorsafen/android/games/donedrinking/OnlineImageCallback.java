package com.lorsafen.android.games.donedrinking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;

final class OnlineImageCallback implements TransferListener {
	final OnlineRowItem row;

	OnlineImageCallback( OnlineRowItem item ) {
		row = item;
	}

	@Override
	public final void onFinished() {
		// Hides the loading indicator when the transfer ends.
		row.loadingIcon.setVisible(false);
	}

	@Override
	public final void onProgress(long id, ResourceReader reader) {
		row.loadingIcon.setVisible(false);
		final int frameRef = reader.readInt(0);
		final int faceRef = reader.readInt(1);
		final int backRef = reader.readInt(2);
		// process the image chunk
		if (frameRef < -(4) || faceRef < -(4) || backRef < -(9) ) return;
		byte[] chunk = reader.readChunk(2);
		Bitmap backBitmap = null;
		if (backRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( chunk);
			backBitmap = BitmapFactory.decodeStream( source );
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A background that fails to decode drops the result without caching anything.
			if (backBitmap == null) {
				return;
			}
			// Backgrounds are resized to 217x175 and re-encoded, so the cached bytes match the
			// shown bitmap. PNG ignores the quality value 0.
			if (backBitmap.getWidth() != 217 || backBitmap.getHeight() != 175) {
				Bitmap scaled = Bitmap.createScaledBitmap(backBitmap, 217, 175, true);
				backBitmap.recycle();
				backBitmap = scaled;
				ByteArrayOutputStream output = new ByteArrayOutputStream( 1024 );
				backBitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
				chunk = output.toByteArray();
			}
		}
		// load the face image
		byte[] faceChunk = reader.readChunk(1);
		Bitmap faceBitmap = null;
		if (faceRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( faceChunk );
			faceBitmap = BitmapFactory.decodeStream( source );
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (faceBitmap == null) {
				// Free the already decoded background before giving up.
				if (backBitmap != null) {
					backBitmap.recycle();
				}
				return;
			}
			// Faces are resized to 25x36, and faceChunk is replaced so the cache holds the resized
			// image.
			if (faceBitmap.getWidth() != 25 || faceBitmap.getHeight() != 36) {
				Bitmap scaled = Bitmap.createScaledBitmap(faceBitmap, 25, 36, true);
				faceBitmap.recycle();
				faceBitmap = scaled;
				ByteArrayOutputStream output = new ByteArrayOutputStream( 1024 );
				faceBitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
				faceChunk = output.toByteArray();
			}
		}

		row.game.showBackCard( backRef, faceRef, frameRef, backBitmap, faceBitmap, row.iconSprite );
		// Stored under id, the key OnlineRowItem checks before fetching.
		row.game.bitmapCache.storeEntry( id, frameRef, faceRef, backRef, chunk, faceChunk );

	}


}
