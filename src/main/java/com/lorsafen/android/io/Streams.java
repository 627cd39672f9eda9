/*
 * Copies an input stream to an output stream in 4096-byte chunks until read returns -1, without
 * flushing or closing either stream.
 */
package com.lorsafen.android.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams
{
	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		byte[] buffer = new byte[4096];

		while (true)
		{
			int bytesRead = inputStream.read(buffer);

			if (-1 == bytesRead)
			{
				break;
			}

			outputStream.write(buffer, 0, bytesRead);
		}
	}
}
