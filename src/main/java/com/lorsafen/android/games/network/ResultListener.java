package com.lorsafen.android.games.network;

import java.util.List;

public interface ResultListener {
	void onRequestComplete(int inErrorId, List<ItemInfo> inParams, ItemInfo inInfo, List<ItemInfo> inResult);
	void onError( NetworkErrorType inErrorType );
	void onMessage( String inText );
	void onStateChanged( boolean inIsOnline );
}
