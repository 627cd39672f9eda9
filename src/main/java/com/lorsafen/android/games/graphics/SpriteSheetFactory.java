/*
 * Builds a SpriteSheet from atlas frame entries, creating one glyph per entry keyed by the
 * matching code.
 */
package com.lorsafen.android.games.graphics;

public final class SpriteSheetFactory {
	final static float[] scratch = new float[8]; 
	
	/**
	 * Needs at least one entry, and at least inCount entries and codes. lineTop ends as the
	 * smallest offsetY and lineHeight as the largest offsetY+srcHeight. lineAdvance ends as the
	 * larger of 0 and that bottom, plus inLineSpace. For bottoms 12 and 15 with spacing 2,
	 * lineHeight is 15 and lineAdvance is 17.
	 */
	public static final SpriteSheet createSpriteSheet(Texture inTexture, int inCount, FrameEntry[] inEntries, 
			int[] inCodeIndex, int inLineSpace) {
		SpriteSheet result = new SpriteSheet();
		result.texture = inTexture;
		result.lineTop = inEntries[0].offsetY;
		result.lineHeight = inEntries[0].offsetY + inEntries[0].srcHeight;
		for (int i = 0; i < inCount; ++i) {
			Glyph glyph = new Glyph();
			glyph.left = inEntries[i].srcX;
			glyph.top = inEntries[i].srcY;
			glyph.right = inEntries[i].srcX + inEntries[i].srcWidth;
			glyph.bottom = inEntries[i].srcY + inEntries[i].srcHeight;
			glyph.offsetX = inEntries[i].offsetX;
			glyph.offsetY = inEntries[i].offsetY;
			// Advance uses originalWidth rather than srcWidth, plus inLineSpace; append is fastest
			// when codes come in ascending order.
			glyph.advance = inEntries[i].originalWidth + inLineSpace;
			result.regions.append(inCodeIndex[i], glyph );
			
			if ( glyph.offsetY < result.lineTop ) {
				result.lineTop = glyph.offsetY;
			}
			
			if ( result.lineAdvance < inEntries[i].offsetY + inEntries[i].srcHeight ) {
				result.lineAdvance = inEntries[i].offsetY + inEntries[i].srcHeight;
			}
			
			if ( result.lineAdvance > result.lineHeight ) {
				result.lineHeight = result.lineAdvance;
			}
		} 
		result.lineAdvance += inLineSpace;
		return result;
	}
}
