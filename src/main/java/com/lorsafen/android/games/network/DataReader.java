package com.lorsafen.android.games.network;

public interface DataReader
{	
	/**
	 * Pull-style byte source; the caller chooses how many bytes each call reads.
	 */
	public byte[] readBytes(int count);
}
