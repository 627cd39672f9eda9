package com.lorsafen.android.games.network;

public interface DataReader
{	
	/**
	 * Pull-style byte source; each call reads the data of the given content type.
	 */
	public byte[] readBytes(int contentType);
}
