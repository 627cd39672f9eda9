package com.lorsafen.android.games.donedrinking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;

final class TimedImageCallback implements TransferListener {
	final TimedRowItem row;
	
	TimedImageCallback( TimedRowItem item ) {
		row = item;
	}
	@Override
	public final void onFinished() {
		// Hides the loading badge when the transfer ends.
		row.loadingIcon.setVisible( false );
	}

	@Override
	public final void onProgress( long totalSize, ResourceReader reader ) {
		row.loadingIcon.setVisible( false );
		final int backRef = reader.readInt(0);
		final int faceRef = reader.readInt(1);
		final int frameRef = reader.readInt(2);
		// process the image chunk
		if (backRef < -(4) || faceRef < -(4) || frameRef < -(9) ) return;
		byte[] chunk = reader.readChunk(2);
		Bitmap frameBitmap = null;
		if (frameRef >= 0) {
			ByteArrayInputStream source = new ByteArrayInputStream( chunk);
			frameBitmap = BitmapFactory.decodeStream( source );
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A frame that fails to decode drops the result without caching anything.
			if (frameBitmap == null) {
				return;
			}
			// Frames are resized to 217x175 and re-encoded, so the cached chunk matches the shown
			// bitmap. PNG is lossless, so quality 0 has no effect.
			if (frameBitmap.getWidth() != 217 || frameBitmap.getHeight() != 175) {
				Bitmap scaled = Bitmap.createScaledBitmap(frameBitmap, 217, 175, true);
				frameBitmap.recycle();
				frameBitmap = scaled;
				ByteArrayOutputStream output = new ByteArrayOutputStream( 1024 );
				frameBitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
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
				// Free the already decoded frame before giving up.
				if (frameBitmap != null) {
					frameBitmap.recycle();
				}
				return;
			}
			// Faces are resized to 25x36, and faceChunk is replaced so the cache stores the
			// resized image.
			if (faceBitmap.getWidth() != 25 || faceBitmap.getHeight() != 36) {
				Bitmap scaled = Bitmap.createScaledBitmap(faceBitmap, 25, 36, true);
				faceBitmap.recycle();
				faceBitmap = scaled;
				ByteArrayOutputStream output = new ByteArrayOutputStream( 1024 );
				faceBitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
				faceChunk = output.toByteArray();
			}
		}
		
		row.game.showFrontCard( frameRef, faceRef, backRef, frameBitmap, faceBitmap, row.iconSprite );
		// Stored under totalSize, the key TimedRowItem checks, so selecting the same entry again
		// loads from the cache.
		row.game.bitmapCache.storeEntry( totalSize, backRef, faceRef, frameRef, chunk, faceChunk );

	}

}
