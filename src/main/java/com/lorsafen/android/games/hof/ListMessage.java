package com.lorsafen.android.games.hof;

import java.util.List;

/**
 * Request that has messages 
 * returned as a list
 * 
 */
final class ListMessage extends BaseRequest {
	/** Items met on server */
	public final List values;
	
	/**
	 * Constructor
	 * @param id
	 *		request ID
	 * @param url
	 *		URL to use
	 * @param method
	 *          method of request
	 * @param result
	 *		messages on server 
	 */
	public ListMessage(final int id, final String url, final String method,
			final List result) {
		super(id, url, method);
		// The list is stored as given, without copying or a null check.
		this.values = result;
	}
}
