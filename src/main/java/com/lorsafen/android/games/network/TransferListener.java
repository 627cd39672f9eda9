package com.lorsafen.android.games.network;

/**
 * Each progress call carries the current size and a reader over the data.
 */
public interface TransferListener {
	void onFinished();
	void onProgress(long inCurrentSize, ResourceReader inReader);
}
