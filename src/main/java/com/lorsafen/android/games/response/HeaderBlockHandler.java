/*
 * Walks the header block as a state machine over its version, code, message and optional url
 * elements, one element at a time through the base class callbacks. onBlockStart accepts only the
 * element name the current state expects and moves to that element's end state. onText buffers
 * text only inside code, message or url. onBlockEnd takes the buffered text, stores it and picks
 * the next expected element. It returns true once the header is complete: after message for most
 * codes, or after url when the code is 108 or 109.
 */
package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;

/**
 * The parser used with multi-block markup -- single block must be used and cannot be repeated multiple times
 * 
 */
public final class HeaderBlockHandler extends BlockHandler
{
	/** Response status code */
	private int code;
	/** Response message text */
	private String message;
	private String updateUrl;
	
	private HeaderParseState state = HeaderParseState.eVersionBeginExpected;
	
	public final int getCode()
	{
		return code;
	}
	
	@Override
	protected final void onBlockStart( String localName, Attributes attrs ) throws ResponseParseException
	{
		// A start tag that arrives while an element is still open, or after eDone, falls to the
		// default branch.
		switch ( state )
		{
		case eVersionBeginExpected:
			if ( ! "version".equals( localName ) )
				throw new ResponseParseException( "Version element expected but not provided" );
			
			state = HeaderParseState.eVersionEndExpected;
			break;
			
		case eCodeBeginExpected:
			if ( ! "code".equals( localName ) )
				throw new ResponseParseException( "Code element expected but not provided" );

			state = HeaderParseState.eCodeEndExpected;
			break;

		case eMessageBeginExpected:
			if ( ! "message".equals( localName ) )
				throw new ResponseParseException( "Message element expected but not provided" );

			state = HeaderParseState.eMessageEndExpected;
			break;
			
		case eUpdateURLBeginExpected:
			if ( ! "url".equals( localName ) )
				throw new ResponseParseException( "Url element expected but not provided" );
			
			state = HeaderParseState.eUpdateURLEndExpected;
			break;

		default:
			throw new RuntimeException( "Internal logic error: wrong parser implementation" );
		}
	}
	@Override
	protected final void onText( char[] ch, int start, int length )
	{
		// Only code, message and url text is collected. Version content is discarded.
		if ( HeaderParseState.eCodeEndExpected == state ||
			 HeaderParseState.eMessageEndExpected == state ||
			 HeaderParseState.eUpdateURLEndExpected == state )
			appendText( ch, start, length );
	}
	@Override
	protected final boolean onBlockEnd( String localName ) throws ResponseParseException
	{
		boolean finished = false;
		
		if ( "version".equals( localName ) )
		{
			state = HeaderParseState.eCodeBeginExpected;
		}
		else if ( "code".equals( localName ) )
		{
			// takeText also empties the shared buffer, so the next element's text starts fresh.
			String codeStr = takeText();
			try
			{
				// "0" gives 0, while empty or non-numeric text such as "abc" becomes a
				// ResponseParseException; surrounding whitespace is not trimmed and also fails.
				code = Integer.parseInt( codeStr );
			}
			catch ( NumberFormatException e )
			{
				throw new ResponseParseException( "Response code is not a valid number string: " + codeStr );
			}
			
			state = HeaderParseState.eMessageBeginExpected;
		}
		else if ( "message".equals( localName        ) )
		{
			message = takeText();
			
			// For example, code 108 sets the next expected element to url and returns false, while
			// code 0 ends the header here and returns true.
			switch ( code )
			{
			case 109: // FALL THROUGH
			case 108:
				// update/upgrade blocks require one extra field - update URL
				state = HeaderParseState.eUpdateURLBeginExpected;
				break;
			
			default:
				state = HeaderParseState.eDone;
				finished = true;
				break;
			}
		}
		else if ( "url".equals( localName ) )
		{
			updateUrl = takeText();
			
			state = HeaderParseState.eDone;
			
			finished = true;
		}

		// A false result keeps ResponseParser routing the next header element to this same
		// handler.
		return finished;
	}
	public final String getMessage()
	{
		return message;
	}
	public final String getUpdateUrl()
	{
		return updateUrl;
	}
}
