/*
 * Per-ID record BitmapCache keeps: frame plus face and back indexes.
 */
package com.lorsafen.android.games.donedrinking;

final class CacheEntry
{
	final BitmapCache cache;

	int backIndex, faceIndex, frame;

	CacheEntry(BitmapCache cache)
	{
		this.cache = cache;
	}
}
