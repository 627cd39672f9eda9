/*
 * Pairs a content source ID with its raw bytes for one slot of a content set.
 */
package com.lorsafen.android.games.hof;

final class ContentData
{
	final int srcId;
	/**
	 * Null for entries identified only by a nonzero source ID; downloaded custom entries carry
	 * bytes and source ID 0.
	 */
	final byte[] data;

	ContentData(int srcId, byte[] data)
	{
		this.srcId = srcId;
		this.data = data;
	}
}
