/*
 * Checks that LittleEndianInputStream reads values low byte first, including a string preceded by
 * a two-byte length. It also checks that the stream copes with a source that returns fewer bytes
 * than asked.
 */
package com.lorsafen.android.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LittleEndianInputStreamTest {

	@Test
	public void readsLittleEndianValuesAndPrefixedStrings() throws IOException {
		byte[] data = { 1, 0, 0, 0, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x34, 0x12,
				(byte) 0xFF, (byte) 0xFF, 2, 0, 'o', 'k', 0, 0, (byte) 0x80, 0x3F };
		LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(data));
		assertEquals(1, in.readLittleInt());
		assertEquals(-2, in.readLittleInt());
		assertEquals(0x1234, in.readLittleUnsignedShort());
		// The short is read unsigned, so all bits set give 65535 rather than −1.
		assertEquals(65535, in.readLittleUnsignedShort());
		assertEquals("ok", in.readPrefixedString());
		assertEquals(1.0f, in.readLittleFloat(), 0f);
	}

	@Test
	public void readsAPrefixedStringThatArrivesInPieces() throws IOException {
		byte[] data = { 2, 0, 'o', 'k', 1, 0 };
		// Each read hands over at most one byte. readPrefixedString must keep reading until it has
		// the full prefixed count, and the following short must then start right after the string.
		LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(data) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1)); // one byte a call, as a socket may give
			}
		});
		assertEquals("ok", in.readPrefixedString());
		assertEquals(1, in.readLittleUnsignedShort());
	}
}
