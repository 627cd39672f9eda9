/*
 * An ItemInfo that also carries a long glbSyncId value.
 */
package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.network.ItemInfo;

final class TimedResponse extends ItemInfo {
	public long glbSyncId;
}
