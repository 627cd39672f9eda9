/*
 * Checks that a block opens with a records element and then a scope element, and ignores all text
 * inside them. onBlockEnd does not look at the tag name: the first end tag moves on to expect
 * scope, and the second ends the block by returning true, so the caller stops using this handler.
 */
package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;

public final class RecordsBlockHandler extends BlockHandler
{
	private RecordsParseState state = RecordsParseState.eRecordsBeginExpected;
	
	@Override
	protected final void onBlockStart( String localName, Attributes attrs ) throws ResponseParseException
	{
		switch ( state )
		{
		case eRecordsBeginExpected:
			if ( ! "records".equals( localName ) )
				throw new ResponseParseException( "Records element is expected but not provided" );
			
			state = RecordsParseState.eRecordsEndExpected;
			break;
			
		case eScopeBeginExpected:
			if ( ! "scope".equals( localName ) )
				throw new ResponseParseException( "Scope element is expected but not provided" );
			
			state = RecordsParseState.eScopeEndExpected;
			break;
			
		default:
			throw new RuntimeException( "Internal logic error: wrong parser implementation" );
		}
	}
	@Override
	protected final void onText( char[] ch, int start, int length )
	{
	}
	@Override
	protected final boolean onBlockEnd(String localName) 
	{
		boolean handled = false;
		
		// In any other state an end tag leaves the state unchanged and returns false.
		switch ( state )
		{
		case eRecordsEndExpected:
			state = RecordsParseState.eScopeBeginExpected;
			break;
			
		case eScopeEndExpected:
			state = RecordsParseState.eDone;
			handled = true;
			break;
		}
		
		return handled;
	}
}
