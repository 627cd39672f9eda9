/*
 * Result of BitmapCache.loadEntry: copied indexes, decoded bitmaps, and a valid flag cleared when
 * a file fails.
 */
package com.lorsafen.android.games.donedrinking;

import android.graphics.Bitmap;

final class CachedBitmap
{
	final GameScreen game;

	int backIndex, faceIndex, frame;
	Bitmap backBitmap, faceBitmap;

	boolean valid;

	CachedBitmap(GameScreen game)
	{
		this.game = game;

		this.frame = -1;
		this.faceIndex = -1;
		this.backIndex = -1;

		this.backBitmap = null;
		this.faceBitmap = null;

		this.valid = true;
	}
}
