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
	 * @param code
	 *		result code
	 * @param message
	 *		message text
	 * @param updateUrl
	 *		update URL or null
	 * @param result
	 *		text on server 
	 */
	public TextMessage(final int code, final String message, final String updateUrl,
			final String result) {
		super(code, message, updateUrl);
		// The text is stored as given, so it may be null.
		this.text = result;
	}
}
