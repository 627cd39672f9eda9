package com.lorsafen.android.games.network;

/**
 * sendRequest returns the long id of the new entry, while isRequestDone takes an int score.
 */
public interface NetworkSession {
	void open();
	boolean connect(long inHofId, boolean inIsOnline, TransferListener inListener);
	boolean isConnected();
	void close();
	void update();
	long sendRequest(int inScore, String inPlayerName, long inDuration, int[] inContentSourceIds, DataReader inContentReader);
	void setResultListener(ResultListener inListener);	
	ItemInfo[] getItems();	
	boolean isRequestDone( int inScore );
}
