/*
 * Holds the two values MobiNetLoginEncoder produces for server authorization.
 */
package com.lorsafen.android.games.hof;

/**
 * Structure used to hold login and password for GLB server user authorization
 */
final class LoginCredentials
{
	/**
	 * Holds the zero-padded upper-case form of the device ID, not the raw input.
	 */
	final String deviceId;
	final String encodedKey;

	LoginCredentials(String deviceId, String encodedKey)
	{
		this.deviceId = deviceId;
		this.encodedKey = encodedKey;
	}
}
