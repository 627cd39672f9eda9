/*
 * Exposes an array of ContentData by slot index through ResourceReader, returning either the
 * source ID or the byte data of a slot.
 */
package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.network.ResourceReader;

final class ContentEntryArray implements ResourceReader
{
	/**
	 * Held as given, so later writes to the caller's array show through here.
	 */
	private final ContentData[] entries;

	ContentEntryArray(ContentData[] entries)
	{
		this.entries = entries;
	}

	@Override
	public final int readInt(int index)
	{
		// Valid indices run from 0 to length minus 1; anything else throws instead of reaching the
		// array.
		if (0 > index || index >= entries.length)
		{
			throw new IllegalArgumentException("Invalid content index");
		}

		return entries[index].srcId;
	}

	@Override
	public final byte[] readChunk(int index)
	{
		if (0 > index || index >= entries.length)
		{
			throw new IllegalArgumentException("Invalid content index");
		}

		return entries[index].data;
	}
}
