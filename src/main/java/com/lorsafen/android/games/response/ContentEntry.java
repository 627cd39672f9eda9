package com.lorsafen.android.games.response;

/**
 * class for keeping content entries after parsing
 */
public final class ContentEntry
{

	/**
	 * index holds the id passed to the constructor, not a position.
	 */
	public final int index;
	public final String url;
	
	public ContentEntry( final int _id, final String _url )
	{
	    index = _id;
	    url = _url;
    }
}
