/*
 * Holds a parsed response. The code, message and update URL go to BaseRequest, and the period, the
 * HOF entry list, one best entry and the personal bests are stored as given.
 */
package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.network.ItemInfo;

import java.util.List;

final class MultipartRequest extends BaseRequest {

	public MultipartRequest(int code, String message,
		String updateUrl, int period, List hofEntries, ItemInfo bestEntry, List personalBests) {
		
		super(code, message, updateUrl);
		
		this.period = period;
		this.hofEntries = hofEntries;
		this.bestEntry = bestEntry;
		this.personalBests = personalBests;
	}
	
	public final List personalBests;
	
	public final List hofEntries;
	
	public final ItemInfo bestEntry;
	
	public final int period;
}
