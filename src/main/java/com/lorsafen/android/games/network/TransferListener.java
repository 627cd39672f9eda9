package com.lorsafen.android.games.network;

/**
 * Each progress call carries the HOF entry id and a reader over its content set.
 */
public interface TransferListener {
	void onFinished();
	void onProgress(long inHofId, ResourceReader inReader);
}
