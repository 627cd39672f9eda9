package com.lorsafen.android.games.network;

import java.util.List;

/**
 * The lists are raw and untyped, so callers cast their elements themselves.
 */
public interface ResultListener {
	void onRequestComplete(int inErrorId, List inParams, ItemInfo inInfo, List inResult);
	void onError( NetworkErrorType inErrorType );
	void onMessage( String inText );
	void onStateChanged( boolean inIsOnline );
}
