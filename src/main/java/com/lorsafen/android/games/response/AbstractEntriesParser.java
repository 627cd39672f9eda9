/*
 * Parses a block of one Entries element holding flat entry elements, checking that order as SAX
 * start and end events arrive. The attributes of each entry go to the subclass's parseEntry.
 * Closing Entries returns true to report that the block is complete.
 */
package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;

/**
 * base class for entries parsing 
 */
public abstract class AbstractEntriesParser extends BlockHandler
{
	
	private EntriesParseState state = EntriesParseState.eEntriesBeginExpected;
	private boolean entryOpen = false;
	
	
	@Override
	protected final void onBlockStart( final String _localName, final Attributes _attributes ) throws ResponseParseException
	{
		switch ( state )
		{
			case eEntriesBeginExpected:
			{
				if ( ! "Entries".equals( _localName ) )
				{
					throw new ResponseParseException( "Entries element expected but not provided" );
				}
				else
				{
					state = EntriesParseState.eEntriesEndExpected;
				}
				
				break;
			}
			case eEntriesEndExpected:
			{
				// The non-short-circuit | checks both conditions: any element other than entry is
				// rejected, and so is one nested inside an open entry.
				if ( ! "entry".equals( _localName ) | entryOpen )
				{
					throw new ResponseParseException( "Invalid nested element for Entries data block, only entries elements are expected" );
				}
				else
				{
					entryOpen = true;
					parseEntry( _attributes );
				}

				break;
			}
			// Only eDone reaches this case, so any element after Entries closes is treated as an
			// internal error.
			default:
				throw new RuntimeException( "Internal logic error: wrong parser implementation" );
		}
	}

	protected abstract void parseEntry( Attributes _attributes ) throws ResponseParseException;
	
	@Override
	protected final void onText( final char[] ch, final int start, final int length )
	{
		// text content is ignored
	}

	@Override
	protected final boolean onBlockEnd( final String _localName )
	{
		if ( "entry".equals( _localName ) )
		{
			entryOpen = false;
		}
		else if ( "Entries".equals( _localName ) )
		{
			state = EntriesParseState.eDone;
			return true;
		}
		
		return false;
	}

}
