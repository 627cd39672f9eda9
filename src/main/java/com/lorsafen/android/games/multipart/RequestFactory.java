package com.lorsafen.android.games.multipart;

import com.lorsafen.android.games.hof.Cancellable;
import com.lorsafen.android.games.hof.ResultListener;

import java.util.List;

/**
 * Both overloads take a target url and a ResultListener and return the request as a Cancellable.
 */
public interface RequestFactory
{
	/**
	 * Creates a multi-part request from the given parts.
	 * 
	 * @return request implementing {@link Cancellable} interface
	 */
	public abstract Cancellable createRequest( String url, List parts, ResultListener listener );

	/**
	 * Creates a request identified by a request code.
	 * 
	 * @return request implementing {@link Cancellable} interface
	 */
	public abstract Cancellable createRequest( String url, int requestCode, ResultListener listener );
}
