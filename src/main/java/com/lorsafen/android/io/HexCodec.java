package com.lorsafen.android.io;

public final class HexCodec
{
	/**
	 * Rejects null and empty arrays. Each byte becomes two uppercase digits, e.g. {0x0A,
	 * (byte)0xFF} gives "0AFF".
	 */
	public static String toHexString(byte[] bytes)
	{
		if (null == bytes)
		{
			throw new IllegalArgumentException("Data is null");
		}
		
		if (bytes.length == 0)
		{
			throw new IllegalArgumentException("Data array is empty");
		}
		
		StringBuilder builder = new StringBuilder(2 * bytes.length);
			
		for (byte oneByte : bytes)
		{
			// The mask drops sign bits from the arithmetic shift: (byte)0xF0 >> 4 is -1, and &
			// 0x0F turns that into 0x0F.
			byte hbyte = (byte)((oneByte >> 4) & 0x0F);
			byte lbyte = (byte) (oneByte & 0x0F);

			// format to string
			char chh = Character.forDigit(hbyte, 16);
			char chl = Character.forDigit(lbyte, 16);
			
			builder.append(Character.toUpperCase(chh));
			builder.append(Character.toUpperCase(chl));
		}
		
		return builder.toString();
	}
	
	/**
	 * Parse hexadecimal string to byte array. If string has odd length
	 * additional zero symbol will be added to start of string.
	 * 
	 * @param string source string, can be with '0x' prefix
	 * @return parsed byte array
	 */
	public static byte[] fromHexString(String string)
	{
		if (null == string)
		{
			throw new IllegalArgumentException("Input string is null");
		}
		
		// Only a lowercase "0x" prefix is stripped; with "0X" the 'X' is not a digit and the parse
		// throws.
		String hexValue = string.startsWith("0x") ? string.substring("0x".length()) : string;
		
		int length = hexValue.length();
		
		if (length == 0)
		{
			throw new NumberFormatException("Hex string is empty");
		}
		
		// An odd length gets a leading zero, so "ABC" becomes "0ABC" and parses to {0x0A,
		// (byte)0xBC}.
		if (0 != length % 2)
		{
			hexValue  = "0" + hexValue;
		}
		
		byte[] result = new byte[hexValue.length() / 2];
		
		for (int i = 0; i < result.length; ++i)
		{
			int halfByte0 = Character.digit(hexValue.charAt(2 * i + 0), 0x10);
			int halfByte1 = Character.digit(hexValue.charAt(2 * i + 1), 0x10);
			
			// Character.digit accepts either case and returns -1 for a non-hex character.
			if (-1 == halfByte0 | -1 == halfByte1)
			{
				throw new NumberFormatException("<" + hexValue + "> isn't valid hex string");
			}
			
			result[i] = (byte) ((halfByte0 << 4) | halfByte1);
		}
		
		return result;
	}
}
