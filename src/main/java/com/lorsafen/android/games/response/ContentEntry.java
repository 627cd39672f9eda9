package com.lorsafen.android.games.response;

/**
 * class for keeping content entries after parsing
 */
public final class ContentEntry
{

	/**
	 * Negative id of a standard content, or 0 for content given by url.
	 */
	public final int id;
	public final String url;
	
	public ContentEntry( final int _id, final String _url )
	{
	    id = _id;
	    url = _url;
    }
}
