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
	 * @param code
	 *		result code
	 * @param message
	 *		message text
	 * @param updateUrl
	 *		update URL or null
	 * @param result
	 *		items met on server 
	 */
	public ListResponse(final int code, final String message, final String updateUrl,
			final List result) {
		super(code, message, updateUrl);
		// The list is stored as given, without copying or a null check.
		this.items = result;
	}
}
