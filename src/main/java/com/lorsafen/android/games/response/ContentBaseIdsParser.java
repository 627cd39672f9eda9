/*
 * Collects one Integer id per entry into the list returned by getIds, in the order of their
 * content indexes.
 */
package com.lorsafen.android.games.response;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * parser for Content Base IDs 
 */
public final class ContentBaseIdsParser extends AbstractEntriesParser
{
	private final List<Integer> ids = new ArrayList<Integer>();
	
	
	public final List getIds()
	{
		return ids;
	}

	@Override
	protected final void parseEntry( final Attributes _attributes ) throws ResponseParseException
	{
		int index;
		Integer id;
		
		try
		{
			// A missing attribute also throws NumberFormatException from parseInt and is reported
			// as a parse error.
			index = Integer.parseInt( _attributes.getValue( "content" ) );
		}
		catch ( final NumberFormatException ne )
		{
			throw new ResponseParseException( "Invalid Content Base ID Entry element: invalid Content index attribute", ne );
		}
		
		try
		{
			id = Integer.valueOf( _attributes.getValue( "id" ) );
		}
		catch ( final NumberFormatException ne )
		{
			throw new ResponseParseException( "Invalid HOF Entry element: invalid Game Duration attribute", ne );
		}
		
		// Indexes must run 0, 1, 2 without gaps, so the third entry needs content="2".
		if ( ids.size() != index )
		{
			throw new ResponseParseException( "Invalid Content indexes sequense for Content Base IDs block" );
		}
		
		ids.add( id );
	}

}
