/*
 * A plain mutable record for one score entry, as returned by NetworkSession.getItems and in
 * listener callbacks.
 */
package com.lorsafen.android.games.network;

public class ItemInfo {
	public String name;
	public int score;
	
	public boolean isOwn;
	public boolean isSynced;
	public int country;
	public long duration;
	
	public int deviceId;	
	
	public long place;
	public long id;
}
