package com.lorsafen.android.games.graphics;

/**
 * Resource read directly as bytes.
 *
 */
public final class RawEntry {
	/**
	 * Byte count from the entry header; data is allocated with this size.
	 */
	public int		length;
	public byte[] 	data;
	final ResourcePackage owner;
	public RawEntry(ResourcePackage owner) {
		this.owner = owner;
	}
}
