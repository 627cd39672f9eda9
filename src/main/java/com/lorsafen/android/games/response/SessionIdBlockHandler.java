/*
 * Reads a single session_id element and keeps its text as the session ID. A start tag with any
 * other name fails, and text is collected only after the element opens. On any end tag the
 * collected text must be non-empty, and the block then always reports itself complete.
 */
package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;

public final class SessionIdBlockHandler extends BlockHandler
{
	private String sessionId;
	private SessionIdState state = SessionIdState.eElementBeginExpected;
	
	public final String getSessionId()
	{
		return sessionId;
	}

	@Override
	protected final void onBlockStart( String localName, Attributes attrs ) throws ResponseParseException
	{
		if ( ! "session_id".equals( localName ) )
			throw new ResponseParseException( "Invalid Resister/Login response block: Session ID element expected but not provided" );
		
		state = SessionIdState.eElementEndExpected;
	}
	@Override
	protected final void onText( char[] ch, int start, int length)
	{
		if ( SessionIdState.eElementEndExpected == state )
			appendText( ch, start, length );
	}
	@Override
	protected final boolean onBlockEnd( String localName ) throws ResponseParseException
	{
		String sid = takeText();
		
		// Whitespace-only text passes, because the length is checked without trimming.
		if ( 0 == sid.length() )
			throw new ResponseParseException( "Session ID is empty" );
		
		sessionId = sid;
		
		state = SessionIdState.eDone;
		
		return true;
	}
}
