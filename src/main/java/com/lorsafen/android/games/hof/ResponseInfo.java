package com.lorsafen.android.games.hof;

/**
 * Class with info about HTTP response content.
 */
public final class ResponseInfo {
	/**
	 * Plain holder; all fields are public and mutable, with no validation.
	 */
	public int statusCode;
	
	public String statusMessage;
	
	/**
	 * Content length.
	 */
	public int contentLength;
}
