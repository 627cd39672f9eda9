package com.lorsafen.android.games.network;

/**
 * addResult returns the long id of the new entry, while isHighScore takes an int score.
 */
public interface NetworkSession {
	void clearResults();
	boolean requestContent(long inHofId, boolean inIsOnline, TransferListener inListener);
	boolean isEmpty();
	void cancelSync();
	void cancelContentRequests();
	long addResult(int inScore, String inPlayerName, long inDuration, int[] inContentSourceIds, DataReader inContentReader);
	void startSync(ResultListener inListener);	
	ItemInfo[] getItems();	
	boolean isHighScore( int inScore );
}
