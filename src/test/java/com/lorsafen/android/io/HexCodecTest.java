/*
 * Checks hex text conversion in both directions and the inputs it rejects.
 */
package com.lorsafen.android.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class HexCodecTest {

	@Test
	public void encodesAndDecodesHex() {
		assertEquals("0AFF007F80", HexCodec.toHexString(new byte[] { 0x0A, (byte) 0xFF, 0, 0x7F, (byte) 0x80 }));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF, 0 }, HexCodec.fromHexString("0x0aff00"));
		// With an odd digit count, the first digit alone makes a byte: ABC gives 0A, then BC.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, HexCodec.fromHexString("ABC"));
		assertThrows(NumberFormatException.class, () -> HexCodec.fromHexString("0g"));
		// A prefix with no digits after it is rejected.
		assertThrows(NumberFormatException.class, () -> HexCodec.fromHexString("0x"));
		assertThrows(IllegalArgumentException.class, () -> HexCodec.toHexString(new byte[0]));
	}
}
