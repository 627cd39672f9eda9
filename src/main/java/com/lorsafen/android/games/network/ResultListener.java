/*
 * Callbacks for a sync started through NetworkSession: results for a period, errors, an update URL
 * message, and a change in reported state.
 */
package com.lorsafen.android.games.network;

import java.util.List;

public interface ResultListener {
	void onRequestComplete(int inPeriod, List<ItemInfo> inHofEntries, ItemInfo inBestEntry, List<ItemInfo> inPersonalBests);
	void onError( NetworkErrorType inErrorType );
	void onMessage( String inUpdateUrl );
	void onStateChanged( boolean inResultReported );
}
