/*
 * DataInputStream that adds little-endian reads of ints, unsigned shorts and floats, plus strings
 * prefixed by a little-endian two-byte length.
 */
package com.lorsafen.android.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final public class LittleEndianInputStream extends DataInputStream
{
	public LittleEndianInputStream(InputStream inputStream)
	{
		super(inputStream);
	}

	final public int readLittleInt() throws IOException
	{
		int originalValue = this.readInt();

		// Reverses the byte order of the big-endian readInt result: bytes 01 02 03 04 read as
		// 0x01020304 become 0x04030201.
		return ((originalValue << 24) & 0xFF000000) | ((originalValue << 8) & 0x00FF0000)
        | ((originalValue >> 8) & 0x0000FF00) | ((originalValue >> 24) & 0x000000FF);
	}

	final public int readLittleUnsignedShort() throws IOException
	{
		int originalValue = this.readUnsignedShort();

		return ((originalValue << 8) & 0x0000FF00) | ((originalValue >> 8) & 0x000000FF);
	}

	final public String readPrefixedString() throws IOException
	{
		// Length is 0 to 65535; readFully throws EOFException if fewer bytes remain, and the bytes
		// decode with the default charset.
		int length = readLittleUnsignedShort();

		byte[] buffer = new byte[length];

		readFully(buffer, 0, length);

		return new String(buffer);
	}

	final public float readLittleFloat() throws IOException
	{
		return Float.intBitsToFloat(readLittleInt());
	}
}
