/*
 * Atlas data holding a texture, glyphs keyed by code, and line metrics filled in by
 * SpriteSheetFactory.
 */
package com.lorsafen.android.games.graphics;

import android.util.SparseArray;

public final class SpriteSheet {
	Texture texture;
	SparseArray<Glyph> regions = new SparseArray<Glyph>();	
	float minX = 0;
	float lineAdvance = 0;
	float lineTop = 0;
	float lineHeight = 0;
}
