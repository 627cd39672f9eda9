package com.lorsafen.android.games.hof;

/**
 * HOF configuration a game fills in {@link GameActivity#configure(ResponseInfo)}.
 */
public final class ResponseInfo {
	/**
	 * Plain holder; all fields are public and mutable, with no validation.
	 */
	public int productId;
	
	public String gameVersion;
	
	/**
	 * Content set size.
	 */
	public int contentSetSize;
}
