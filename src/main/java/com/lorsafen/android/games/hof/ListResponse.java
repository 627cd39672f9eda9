package com.lorsafen.android.games.hof;

import java.util.List;

/**
 * Response that has items as a list.
 * 
 */
final class ListResponse extends BaseRequest {
	/** Items met on server */
	public final List items;
	
	/**
	 * Constructor
	 * @param id
	 *		request ID
	 * @param url
	 *		URL to use
	 * @param method
	 *          method of request
	 * @param result
	 *		items met on server 
	 */
	public ListResponse(final int id, final String url, final String method,
			final List result) {
		super(id, url, method);
		// The list is stored as given, without copying or a null check.
		this.items = result;
	}
}
