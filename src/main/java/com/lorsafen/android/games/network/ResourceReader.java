/*
 * Reads an int or a byte chunk for each index of a content set.
 */
package com.lorsafen.android.games.network;

public interface ResourceReader {
	int readInt(int index);
	byte[] readChunk(int index);
}
