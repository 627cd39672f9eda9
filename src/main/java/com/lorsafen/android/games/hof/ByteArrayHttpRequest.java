/*
 * Reads the whole body of an HTTP response into a ByteBuffer. The initial buffer size comes from
 * the announced content length, capped at 16 KiB. Cancellation is checked before the stream is
 * opened and again before every read, and either check ends with null instead of data.
 */
package com.lorsafen.android.games.hof;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.List;

final class ByteArrayHttpRequest extends HttpRequest {

	protected ByteArrayHttpRequest(CookieStore store, String reqUrl,
			List postParams, ResultListener listener) {
		super(store, reqUrl, postParams, listener);
	}

	protected ByteArrayHttpRequest(CookieStore store, String reqUrl,
			int requestId, ResultListener listener) {
		super(store, reqUrl, requestId, listener);
	}

	@Override
	public final Object parseResponse(URLConnection conn) throws IOException {

		final int defaultBufferSize = 16 * 1024;
		int contentLength = conn.getContentLength();
		// Worked example: a length of -1 (unknown) or 40000 both become 16384, while 2000 stays
		// 2000, so the output starts at exactly the announced size.
		if ((0 > contentLength) || (defaultBufferSize < contentLength)) {
			// content length unknown or large, start with a default buffer size
			// and let the buffer grow as the data arrives
			contentLength = defaultBufferSize;
		}
		if (!isCancelled()) {
			InputStream is = conn.getInputStream();
			if (null != is) {
				final ByteArrayOutputStream output = new ByteArrayOutputStream(contentLength);
				// Reads go through a 4 KiB chunk; read may fill only part of it, so only bufLen
				// bytes are copied out.
				byte[] buf = new byte[4 * 1024];
				for (;;) {
					// A cancel seen mid-transfer drops the bytes already collected.
					if(isCancelled()) {
						return null;
					}
					int bufLen = is.read(buf);
					if (-1 == bufLen) {
						break;
					}
					output.write(buf, 0, bufLen);
				}
				output.close();
				return ByteBuffer.wrap(output.toByteArray());
			} else {
				throw new RuntimeException("URLConnection implementation error detected: "
						+ "null input stream is returned for connected connection");
			}
		}
		// Reached only when cancelled before the input stream was requested.
		return null;
	}
}
