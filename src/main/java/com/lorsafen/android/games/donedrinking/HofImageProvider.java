/*
 * DataReader that turns the player's current customization into PNG bytes for the hall-of-fame
 * entry sent by NameEntryScene.submitScore. readBytes maps id 1 to the selected character's face
 * image and id 2 to the selected background's preview, each chosen from a settings key. Each
 * helper loads its bitmap through CustomizeStorage with the owner scene's context, compresses it
 * at quality 100 and recycles the bitmaps it used. When no bitmap loads, the helper returns null
 * instead of bytes.
 */
package com.lorsafen.android.games.donedrinking;

import android.graphics.Bitmap;

import com.lorsafen.android.games.donedrinking.characters.CustomizeStorage;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.network.DataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class HofImageProvider implements DataReader {
	final NameEntryScene owner;

	HofImageProvider(NameEntryScene owner) {
		this.owner = owner;
	}

	/**
	 * The bytes are copied out of the stream before it is closed and before the bitmap is
	 * recycled, so the returned array does not depend on either.
	 */
	private byte[] createCharacterImage() {
		byte[] buffer = null;
		final int curChar = ServiceLocator.getSettings().getInt("currently_selected_character", 0);
		Bitmap faceBmp = CustomizeStorage.loadFaceImage(owner.context, curChar, 3);
		if (faceBmp != null) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			faceBmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
			buffer = byteStream.toByteArray();
			try {
				byteStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			faceBmp.recycle();
		}
		return buffer;
	}

	private byte[] createBackgroundImage() {
		byte[] buffer = null;
		final int curBg = ServiceLocator.getSettings().getInt("currently_selected_background", 0);
		Bitmap bgBmp = CustomizeStorage.loadPreviewImage(owner.context, curBg);
		if (bgBmp != null) {
			// The preview is scaled to 217x175 before encoding. The scaled copy and the source
			// bitmap are both recycled after the bytes are taken.
			Bitmap scaledBmp = Bitmap.createScaledBitmap(bgBmp, 217, 175, true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			scaledBmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
			buffer = byteStream.toByteArray();
			try {
				byteStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			scaledBmp.recycle();
			bgBmp.recycle();
		}
		return buffer;
	}

	@Override
	public final byte[] readBytes(int pID) {
		byte[] buffer = null;
		// Any id other than 1 or 2 throws UnsupportedOperationException rather than returning
		// null.
		switch (pID) {
		case 1:
			buffer = createCharacterImage();
			break;
		case 2:
			buffer = createBackgroundImage();
			break;
		default:
			// should never be here
			throw new UnsupportedOperationException("Must not be called. Check HOF implementation for bugs.");
		}
		return buffer;
	}
}
