/*
 * Mutable record filled in field by field by its owning ResourcePackage; only owner is set at
 * construction, and every int stays zero until it is written.
 */
package com.lorsafen.android.games.graphics;

/**
 * One frame record of an atlas or font entry: the rectangle in the texture, its offset
 * inside the untrimmed frame and the untrimmed frame size, all in pixels.
 *
 */
final class FrameEntry {
	int		srcX;
	int		srcY;
	int		srcWidth;
	int		srcHeight;
	int		offsetX;
	int		offsetY;
	int		originalWidth;
	int		originalHeight;
	final ResourcePackage owner;
	FrameEntry(ResourcePackage owner) {
		this.owner = owner;
	}
}
