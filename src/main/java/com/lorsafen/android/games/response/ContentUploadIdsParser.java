/*
 * Collects the content indexes of the entries, which must be strictly increasing.
 */
package com.lorsafen.android.games.response;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * parser for Contents to upload 
 */
public final class ContentUploadIdsParser extends AbstractEntriesParser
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
		
		try
		{
			index = Integer.parseInt( _attributes.getValue( "content" ) );
			
			// Gaps are allowed but repeats and backward steps are not: 1, 4, 7 passes, while 4
			// followed by 4 throws. This exception is not a NumberFormatException, so the catch
			// below does not wrap it.
			if ( ids.size() > 0 && ids.get( ids.size() - 1 ).intValue() >= index )
			{
				throw new ResponseParseException( "Invalid Content indexes sequense for Content IDs block" );
			}
			
			ids.add( Integer.valueOf( index ) );
		}
		catch ( final NumberFormatException ne )
		{
			throw new ResponseParseException( "Invalid Contents to upload Entries element: invalid Content index attribute", ne );
		}
	}

}
