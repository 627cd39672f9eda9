/*
 * Keeps cookies per host from Set-Cookie response headers and rebuilds a Cookie header value for
 * later requests to that host. Each host maps to its own name-to-value map, created on first
 * storage.
 */
package com.lorsafen.android.games.hof;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Super-simple cookie storage keyed by host
 */
final class CookieStore
{
	/**
	 * Values are per-host HashMaps, which are not themselves concurrent.
	 */
	private ConcurrentMap cookiesByHost = new ConcurrentHashMap();

	CookieStore()
	{
		// Nothing to do
	}

	/**
	 * Returns null for a host with nothing stored, otherwise pairs joined as name=value separated
	 * by "; ".
	 */
	public final String getCookies(String host)
	{
		Map cookies = (Map) cookiesByHost.get(host);

		if (null == cookies)
		{
			return null;
		}

		StringBuilder result = new StringBuilder(100);

		for (Iterator iter = cookies.keySet().iterator(); iter.hasNext(); )
		{
			String key = (String) iter.next();

			result.append(key);
			result.append('=');
			result.append((String) cookies.get(key));

			// The separator is added only between pairs, so the result has no trailing "; ".
			if (iter.hasNext())
			{
				result.append("; ");
			}
		}

		return result.toString();
	}

	public final void storeCookies(String host, Map headers)
	{
		// Expects each header name to map to a List of String values; a null header name never
		// matches Set-Cookie.
		for (Iterator headerIter = headers.keySet().iterator(); headerIter.hasNext(); )
		{
			String header = (String) headerIter.next();

			// Header names are compared case-insensitively, so "set-cookie" is also accepted.
			if ("Set-Cookie".equalsIgnoreCase(header))
			{
				Map cookies = (Map) cookiesByHost.get(host);

				if (null == cookies)
				{
					cookies = new HashMap();
					cookiesByHost.put(host, cookies);
				}

				for (Iterator headerValueIter = ((List) headers.get(header)).iterator();
					 headerValueIter.hasNext(); )
				{
					String headerValue = (String) headerValueIter.next();
					// Only the name=value part before the first semicolon is kept; attributes such
					// as Path or Expires are dropped, so "sid=abc; Path=/" stores sid with value
					// abc.
					int fragEnd = headerValue.indexOf(";");
					String frag = fragEnd < 0 ? headerValue : headerValue.substring(0, fragEnd);
					// Splits at the first '=', so a value may itself contain '='.
					String key = frag.substring(0, frag.indexOf("="));
					String value = frag.substring(frag.indexOf("=") + 1, frag.length());

					// A later cookie with the same name replaces the earlier value for that host.
					cookies.put(key, value);
				}
			}
		}
	}
}
