package com.lorsafen.android.games.network;

/**
 * Returns a long request id, while isRequestDone takes an int id.
 */
public interface NetworkSession {
	void open();
	boolean connect(long inChatId, boolean inIsCreating, TransferListener inListener);
	boolean isConnected();
	void close();
	void update();
	long sendRequest(int inType, String inUrl, long inDownloadedSize, int[] inArguments, DataReader inAddon);
	void setResultListener(ResultListener inListener);	
	ItemInfo[] getItems();	
	boolean isRequestDone( int inRequestId );
}
