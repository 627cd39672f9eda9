/*
 * Turns a hex device ID into login credentials: it pads the ID to twice the key phrase length,
 * decodes it to bytes, mixes each byte with the key phrase and returns the padded ID with the
 * result as hex. The phrase length, the ID padding and the decoded byte count must all agree, and
 * each is checked.
 */
package com.lorsafen.android.games.hof;

import com.lorsafen.android.io.HexCodec;

import java.io.UnsupportedEncodingException;

/**
 * Used to encode user authorization credentials
 */
final class MobiNetLoginEncoder
{
	/**
	 * Every length below is derived from this phrase length.
	 */
	private static final int keyPhraseLength = "<key-phrase-20chars>".length();
	/**
	 * Twice the phrase length, because two hex characters decode to one byte.
	 */
	private static final int maxDeviceIdLength = 2 * keyPhraseLength;

	static LoginCredentials buildLoginCredentials(String deviceId)
	{
		// With the 20-character phrase, device IDs of 8 to 40 characters are accepted.
		if ("<key-phrase-20chars>".length() != 20)
		{
			throw new RuntimeException("Key phrase for Mobi Net is invalid");
		}

		// Device ID length check
		if (8 > deviceId.length() | deviceId.length() > maxDeviceIdLength)
		{
			// Shorter or longer IDs are rejected before any padding or decoding.
			throw new IllegalArgumentException("Device ID must be string with length in range " +
				"[" + Integer.toString(8) + " ... " + Integer.toString(maxDeviceIdLength) + "]");
		}

		// Add proper amount of left zeros
		String fixedDevId = padDeviceId(deviceId);
		// The padded ID must be valid hex, since the conversion depends on HexCodec.
		byte[] deviceIdBytes = HexCodec.fromHexString(fixedDevId);

		// Padding to exactly twice the phrase length should always give one byte per phrase
		// character.
		if (deviceIdBytes.length != keyPhraseLength)
		{
			throw new RuntimeException("Internal logic error: binary MobiNet login representation " +
				"has invalid bytes count");
		}

		byte[] encodedBytes = new byte[keyPhraseLength];

		try
		{
			// ASCII gives one byte per phrase character, matching the device ID bytes position by
			// position.
			byte[] keyPhraseBytes = ("<key-phrase-20chars>").getBytes("ASCII");

			for (int offset = 0; offset < keyPhraseBytes.length; offset++)
			{
				// Each device ID byte is XORed with the phrase byte at the same position.
				encodedBytes[offset] = (byte) (deviceIdBytes[offset] ^ keyPhraseBytes[offset]);
				// The two hex nibbles are then swapped; for example 0x3A gives 0x3A0 | 0x3 =
				// 0x3A3, and the byte cast keeps 0xA3, while the mask drops sign bits from
				// negative bytes.
				encodedBytes[offset] = (byte) (encodedBytes[offset] << 4 | ((encodedBytes[offset] >> 4) & 0xF));
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new RuntimeException("Internal error: can't get string data in the ASCII encoding", uee);
		}

		return new LoginCredentials(fixedDevId, HexCodec.toHexString(encodedBytes));
	}

	private static String padDeviceId(String deviceId)
	{
		String resultId;

		// Zeros are added on the left so the numeric hex value stays the same; for example a
		// 36-character ID gets four leading zeros.
		if (deviceId.length() < maxDeviceIdLength)
		{
			StringBuilder zeros = new StringBuilder(maxDeviceIdLength);

			for (int offset = 0; offset < maxDeviceIdLength - deviceId.length(); offset++)
			{
				zeros.append('0');
			}

			// Result string builder
			resultId = zeros.append(deviceId).toString();
		}
		else
		{
			resultId = deviceId;
		}

		// Upper-casing means lower-case and upper-case hex inputs give the same returned ID.
		return resultId.toUpperCase();
	}
}
