/*
 * Immutable holder for one reply header; the constructor stores its three arguments as given and
 * does not check that updateUrl agrees with the code.
 */
package com.lorsafen.android.games.hof;

/**
 * Parsed MobiNet response header: the result code, the message and,
 * for codes 108 and 109, the update URL
 * 
 */
class BaseRequest {
	/** Result code, 0 on success */
	public final int code;
	/** Message text of the header */
	public final String message;
	/** Update URL, null unless the code is 108 or 109 */
	public final String updateUrl;
	
	/**
	 * Constructor
	 * @param code
	 *		result code
	 * @param message
	 *		message text
	 * @param updateUrl
	 *		update URL or null
	 */
	public BaseRequest(final int code, final String message, final String updateUrl) {
		this.code = code;
		this.message = message;
		this.updateUrl = updateUrl;
	}
}
