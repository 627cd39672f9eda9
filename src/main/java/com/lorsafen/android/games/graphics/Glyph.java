/*
 * Holds one glyph's texture pixel rectangle, draw offset and horizontal advance.
 */
package com.lorsafen.android.games.graphics;

final class Glyph {
	int left;
	int top;
	int right;
	int bottom;	
	float advance;	
	float offsetX;
	float offsetY;
}
