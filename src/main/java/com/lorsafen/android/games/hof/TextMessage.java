package com.lorsafen.android.games.hof;

/**
 * Message that has a String payload
 * 
 */
final class TextMessage extends BaseRequest {
	/** Text met on server */
	public final String text;
	
	/**
	 * Constructor
	 * @param id
	 *		request ID
	 * @param url
	 *		URL  to use
	 * @param method
	 *          method of request
	 * @param result
	 *		text on server 
	 */
	public TextMessage(final int id, final String url, final String method,
			final String result) {
		super(id, url, method);
		// The text is stored as given, so it may be null.
		this.text = result;
	}
}
