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
	 * @param code
	 *		result code
	 * @param message
	 *		message text
	 * @param updateUrl
	 *		update URL or null
	 * @param result
	 *		messages on server 
	 */
	public ListMessage(final int code, final String message, final String updateUrl,
			final List result) {
		super(code, message, updateUrl);
		// The list is stored as given, without copying or a null check.
		this.values = result;
	}
}
