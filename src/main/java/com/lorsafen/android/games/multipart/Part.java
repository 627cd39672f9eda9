/*
 * Immutable holder for one multipart request part, with a required content disposition and entity
 * and an optional name.
 */
package com.lorsafen.android.games.multipart;

import org.apache.http.HttpEntity;

public final class Part
{
	public final String contentDisposition;
	public final String name; // nullable
	public final HttpEntity entity;
	
	public Part( String contentDisposition, String name, HttpEntity entity )
	{
		// Null name is allowed, but a null disposition or entity is rejected.
		if ( null == contentDisposition || null == entity )
			throw new IllegalArgumentException( "Content disposition and part entity can't be null" ); 
			
		this.contentDisposition = contentDisposition;
		this.name = name;
		this.entity = entity;
	}
}
