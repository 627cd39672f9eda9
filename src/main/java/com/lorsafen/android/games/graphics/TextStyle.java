package com.lorsafen.android.games.graphics;

/**
 * Barebone text style class, only for playing with multiline textObject objects
 *
 */
public final class TextStyle extends TextStyleBase {

    SpriteSheet font = null;   
    public float letterSpacing=0;
    public float lineSpacing=0;
    /**
     * Same codes as TextObject: 1 left, 2 right, 3 center, 4 justify.
     */
    public int align = 1;
    public float maxWidth= Float.MAX_VALUE;    
    
    /**
     * 
     * @param font non null reference to font - essential part of text style
     */
    public TextStyle( SpriteSheet font ) {
        if( font == null ) {
            throw new IllegalArgumentException("Font for TextStyle must be not null");
        }
        this.font = font;
    }
}
