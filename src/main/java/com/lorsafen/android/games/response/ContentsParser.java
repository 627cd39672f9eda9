/*
 * Builds one ContentEntry per entry, indexed from zero without gaps. Each entry is given either by
 * a negative standard id or by a url.
 */
package com.lorsafen.android.games.response;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * parser for Contents block 
 */
public final class ContentsParser extends AbstractEntriesParser
{
	private final List contents = new ArrayList();

	public final List getContents()
	{
		return contents;
	}

	@Override
	protected final void parseEntry( final Attributes _attributes ) throws ResponseParseException
	{
		try
		{
			final int index = Integer.parseInt( _attributes.getValue( "content" ) );
			String idString = _attributes.getValue( "id" );
			int id;
			final String url = _attributes.getValue( "url" );

			// Operator precedence makes this (id missing) XOR (url present), which is true when
			// both or neither are given. An id of "-3" together with a url throws; an id alone or
			// a url alone passes.
			if ( idString == null ^ null != url )
			{
				throw new ResponseParseException( "Invalid Content element: exactly one of id or url attribute must be provided" );
			}
			else
			{
				if ( contents.size() != index )
				{
					throw new ResponseParseException( "Invalid Content indexes sequense for Contents block" );
				}

				if ( idString != null )
				{
					id = Integer.parseInt( idString );
					if ( id >= 0 )
					{
						throw new ResponseParseException( "Invalid Content element: id of standard content >=0" );
					}
				}
				else
				{
					// Url entries get id 0, and id entries get a null url.
					id = 0;
				}
				
				contents.add( new ContentEntry( id, url ) );
			}
		}
		catch ( final NumberFormatException ne )
		{
			throw new ResponseParseException( "Invalid Content element: invalid content index or id attribute" , ne );
		}
	}
}
