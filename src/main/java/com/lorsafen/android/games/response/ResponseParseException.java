/*
 * Checked exception signalling a failed response block check, with an optional cause.
 */
package com.lorsafen.android.games.response;

public final class ResponseParseException extends Exception
{
	public ResponseParseException( String message )
	{
		super( message );
	}

	public ResponseParseException( String message, Throwable t )
	{
		super( message, t );
	}
}
