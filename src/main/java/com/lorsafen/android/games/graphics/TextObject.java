/*
 * Lays out a string of glyphs from a sprite sheet font as multiline, wrapped and aligned quads and
 * draws them with OpenGL ES 1.x. Setters and style methods only mark the object dirty, and layout
 * runs lazily when draw, getWidth or getHeight finds it dirty. layout splits the text into lines,
 * measures and aligns them, grows direct buffers when needed and writes vertex and texture
 * coordinates for each drawable glyph. draw binds the font texture and issues an indexed triangle
 * draw, preceded by an offset shadow pass when a shadow is enabled.
 */
package com.lorsafen.android.games.graphics;

import android.util.FloatMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Multiline text layout object.
 *
 */
public final class TextObject extends VisualObject {

    /**
     * Glyph source; layout and draw return early while it or text is null.
     */
    SpriteSheet font;
    String text;

    public TextObject() {
    }

    private TextObject(float x, float y, int depth) {
        this.x = x;
        this.y = y;
        this.depth = depth;
    }

    public TextObject( float x, float y, int depth, SpriteSheet font, String text ) {
        this( x, y, depth );
        setFont( font );
        setText( text );
    }

    public TextObject( float x, float y, int depth, TextStyle style, String text ) {
        this( x, y, depth );
        applyStyle( style );
        setText( text );
    }    

    // 1 = left, 2 = right, 3 = center, 4 = justify
    int align = 1;
    /**
     * Extra horizontal gap added after each glyph's advance, spaces included.
     */
    float letterSpacing=0;
    float lineSpacing=0;

    /**
     * Wrap width; the default Float.MAX_VALUE means lines break only at newlines.
     */
    float maxWidth= Float.MAX_VALUE;
    /**
     * When set, spaces also extend maxLineWidth, so trailing spaces count toward the reported
     * width.
     */
    boolean wrapEnabled=false;

    /**
     * Results of layout, returned by getWidth and getHeight.
     */
    float maxLineWidth=0, textHeight=0;

    private boolean dirty = false;
    /**
     * Glyph capacity of the current buffers; -1 forces an allocation on the first layout, even
     * when there are no glyphs.
     */
    private int allocatedChars = -1;
    /**
     * Non-space glyphs known to the font; each becomes one quad of four vertices and six indices.
     */
    private int charCount;

    /**
     * Direct native-order buffers read by GL: three floats per vertex, two texture floats per
     * vertex.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;

    /**
     * Shadow settings copied from styles; draw renders the text once more, shifted by shadowX and
     * shadowY, in shadow color before the main pass.
     */
    boolean hasShadow   = false;
    float shadowX       = 0;
    float shadowY       = 0;
    float shadowR       = 0;
    float shadowG       = 0;
    float shadowB       = 0;
    float shadowAlpha   = 0;

    /**
     * Rebuilds the buffers in passes: count glyphs, split lines, measure and align, then emit
     * quads.
     */
    private void layout() {
        if( font == null || text == null ) {
            return;
        }

        int len;
        if( text != null ) {
            len = text.length();
        } else {
            len = 0;
        }

        // Counts drawable glyphs and takes spaceWidth as the largest negative left offset of any
        // known glyph, which becomes each line's starting pen position; offsets -2 and -3 give 3.
        charCount = 0;
        float spaceWidth = 0;
        for( int i=0; i<len; i++ ) {
            final Glyph g = font.regions.get( text.charAt(i) );
            if( g == null ) {
                continue;
            }

            if( text.charAt(i) != ' ' ) {
                charCount++;
            }
            if( -g.offsetX > spaceWidth ) {
                spaceWidth = -g.offsetX;
            }
        }

        // line splitting pass

        // scanners
        int start=0, end=-1;
        // metrics
        float advance=spaceWidth;
        // Pen position just after the most recent space, used to carry the remainder of the line
        // over a soft break.
        float lastSpaceAdvanceAtBreak=0;

        // Each Placement is one line: left is its first char index, top its last (inclusive),
        // visible is true only for lines ended by wrapping; later flags counts its spaces, scaleX
        // holds its width and scaleY its alignment shift.
        final ArrayList<Placement> lines = new ArrayList<Placement>();

        for( int i=0; i<len; i++ ) {
            final char c = text.charAt(i);

            // explicit line break
            if( c == '\n' ) {
                // A newline ends the line before itself and is not part of any line; visible false
                // keeps justify from stretching it.
                Placement p = new Placement();
                p.left = start;
                p.top = i-1;
                p.visible = false;
                lines.add( p );

                start = i+1;
                end = -1;
                advance = spaceWidth;
                continue;
            }

            final Glyph g = font.regions.get( c );

            if( g == null ) { // ignore unknown chars
                continue;
            }

            // The latest space is the preferred break point.
            if( c == ' ' ) {
                end = i;
                lastSpaceAdvanceAtBreak = advance + g.advance + letterSpacing;
            }

            // The current glyph's right edge would pass maxWidth.
            if( g.right-g.left + g.offsetX + advance > maxWidth ) {
                if( end == -1 ) { // no space on this line, break before the current char
                    Placement p = new Placement();
                    p.visible = true;
                    p.left = start;
                    p.top = i-1;
                    lines.add( p );

                    // The current character opens the next line.
                    start = i;
                    end = -1;
                    advance = spaceWidth;
                } else {
                    // Breaks at the last space: the line ends before it and the next starts after
                    // it.
                    Placement p = new Placement();
                    p.visible = true;
                    p.left = start;
                    p.top = end-1;
                    lines.add( p );

                    // Keeps the width of the carried-over letters: advance 100,
                    // lastSpaceAdvanceAtBreak 60 and spaceWidth 3 give 43.
                    advance = advance + spaceWidth - lastSpaceAdvanceAtBreak;

                    start = end+1;
                    end = -1;
                }
            }

            // After a break at the current space, start is i+1, so the space's advance is not
            // added to the new line.
            if( i >= start ) {
                advance = g.advance + letterSpacing + advance;
            }
        }

        // Leftover characters form a final, non-wrapped line; text ending in a newline adds no
        // empty trailing line.
        if( start != len ) {
            Placement p = new Placement();
            p.visible = false;
            p.left = start;
            p.top = len-1;
            lines.add( p );
        }

        // align pass
        float offset  = 0;
        float textWidth = 0;
        // Sums advances of all but each line's last char, counts spaces, and tracks in offset the
        // most negative glyph left edge across all lines.
        for( int i=0; i<lines.size(); i++ ) {
            Placement p = lines.get( i );
            p.flags = 0;
            p.scaleX = 0;
            for( int j=p.left; j<p.top; j++ ) {
                final Glyph g = font.regions.get( text.charAt(j) );
                if( g == null ) {
                    continue;
                }
                if( text.charAt(j) == ' ' ) {
                    p.flags++;
                }

                float o = p.scaleX + g.offsetX;
                if( offset > o ) {
                    offset = o;
                }

                p.scaleX = g.advance + letterSpacing + p.scaleX;
            }

            // last char; an empty line at the very start has no last char
            final Glyph g = (p.top >= 0) ? font.regions.get( text.charAt(p.top) ) : null;
            if( g != null ) {
                float o = p.scaleX + g.offsetX;
                if( offset > o ) {
                    offset = o;
                }

                final float glyphWidth = g.right - g.left;
                // The last char adds its visible right edge instead of its advance, so trailing
                // letter spacing is excluded: scaleX 40, offsetX 1 and width 8 give 49.
                p.scaleX = g.offsetX + glyphWidth + p.scaleX;
            }

            textWidth = (p.scaleX > textWidth) ? p.scaleX:textWidth;
        }

        for( int i=0; i<lines.size(); i++ ) {
            final Placement p = lines.get( i );
            switch( align ) {
            case 1:
                p.scaleY = 0;
                break;
            case 2:
                p.scaleY = textWidth - p.scaleX;
                break;
            case 3:
                p.scaleY = (int)((textWidth - p.scaleX)/2);
                break;
            case 4:
                p.scaleY = 0;
                break;
            }
        }
        
        // The shared minimum left edge is used as the starting shift only for left alignment;
        // other modes start at the alignment shift alone.
        offset = (align == 1) ? offset:0;
        // Buffers only grow; shorter text reuses larger buffers, and draw limits itself with
        // charCount.
        if( charCount > allocatedChars ) {
            ByteBuffer vbb = ByteBuffer.allocateDirect(charCount * 4 * 4 * 3);
            vbb.order( ByteOrder.nativeOrder() );
            vertexBuffer = vbb.asFloatBuffer();

            ByteBuffer tbb = ByteBuffer.allocateDirect(charCount * 4  * 4 * 2);
            tbb.order( ByteOrder.nativeOrder() );
            texCoordBuffer = tbb.asFloatBuffer();

            ByteBuffer ibb = ByteBuffer.allocateDirect(charCount * 4  * 4 * 2);
            ibb.order( ByteOrder.nativeOrder() );
            indexBuffer = ibb.asShortBuffer();

            allocatedChars = charCount;

            // Quad indices never change, so they are written once per allocation as triangles
            // (1,2,0) and (0,2,3) over each glyph's four vertices.
            for( int i=0; i<allocatedChars; i++ ) {
                indexBuffer.put( (short)(i*4+1) );
                indexBuffer.put( (short)(i*4+2) );
                indexBuffer.put( (short)(i*4+0) );
                indexBuffer.put( (short)(i*4+0) );
                indexBuffer.put( (short)(i*4+2) );
                indexBuffer.put( (short)(i*4+3) );
            }
            indexBuffer.position( 0 );
        }

        maxLineWidth = 0;
        for( int i=0; i<lines.size(); i++ ) {
            Placement p = lines.get( i );

            // Line i sits i*(font.lineAdvance + lineSpacing) below the first line.
            final float y = (font.lineAdvance + lineSpacing)* i + font.lineTop;
            float x = offset + p.scaleY;

            float spaceAccumulator = 0;
            float spaceIncrement = 0;
            // Justify spreads the missing width over the spaces of wrapped lines only: textWidth
            // 100, a line of 88 and 3 spaces give 4 per space.
            if( 4 == align ) {
                if( p.visible ) {
                    spaceIncrement = (textWidth - p.scaleX) / p.flags;
                } else {
                    spaceIncrement = 0;
                }   
            }
            for( int j=p.left; j<=p.top; j++ ) {
                final char c = text.charAt(j);

                final Glyph g = font.regions.get( c );
                if( g == null ) {
                    continue;
                }

                // Spaces emit no quad; the fractional part of the justify increment is carried in
                // spaceAccumulator so only whole units move the pen, e.g. 2.5 per space adds 2,
                // then 3.
                if( c == ' ' ) {
                    spaceAccumulator = spaceAccumulator + spaceIncrement;
                    x = g.advance + letterSpacing + FloatMath.floor(spaceAccumulator) + x;
                    spaceAccumulator = spaceAccumulator - FloatMath.floor(spaceAccumulator);

                    if( wrapEnabled && x > maxLineWidth ) {
                        maxLineWidth = x;
                    }
                    continue;
                }

                // Texture coordinates are normalized by the texture size, corners in the same
                // top-left, top-right, bottom-right, bottom-left order as the vertices below.
                texCoordBuffer.put( (float)g.left / font.texture.width );
                texCoordBuffer.put( (float)g.top / font.texture.height );
                texCoordBuffer.put( (float)g.right / font.texture.width );
                texCoordBuffer.put( (float)g.top / font.texture.height );
                texCoordBuffer.put( (float)g.right / font.texture.width );
                texCoordBuffer.put( (float)g.bottom / font.texture.height );
                texCoordBuffer.put( (float)g.left / font.texture.width );
                texCoordBuffer.put( (float)g.bottom / font.texture.height );

                vertexBuffer.put( g.offsetX + x             );
                vertexBuffer.put( g.offsetY + y             );
                vertexBuffer.put( 0 );

                vertexBuffer.put( g.offsetX + x + g.right-g.left);
                vertexBuffer.put( g.offsetY + y             );
                vertexBuffer.put( 0 );

                vertexBuffer.put( g.offsetX + x + g.right-g.left);
                vertexBuffer.put( g.offsetY + y + (g.bottom-g.top));
                vertexBuffer.put( 0 );

                vertexBuffer.put( g.offsetX + x          );
                vertexBuffer.put( g.offsetY + y + (g.bottom-g.top));
                vertexBuffer.put( 0 );

                // maxLineWidth ends as the furthest right glyph edge across all lines.
                float rightEdge = g.offsetX+ x + g.right-g.left;
                x = g.advance + letterSpacing + x;
                if( rightEdge > maxLineWidth ) {
                    maxLineWidth = rightEdge;
                }
            }
        }

        // Example: 3 lines, font.lineAdvance + lineSpacing = 20 and font.lineHeight = 18 give 58.
        textHeight = (lines.size()-1) * (font.lineAdvance + lineSpacing) + font.lineHeight;

        // Rewinds so GL reads from the start; indexBuffer was rewound right after it was filled.
        vertexBuffer.position( 0 );
        texCoordBuffer.position( 0 );
        dirty = false;
    }

    /**
     * This and the other layout setters mark dirty only on a real change, so repeating a value
     * causes no relayout.
     */
    public final void setLetterSpacing(float s) {
        if( letterSpacing != s ) {
            letterSpacing = s;
            dirty = true;
        }
    }

    public final void setAlign(int a) {
        if( align != a ) {
            align = a;
            dirty = true;
        }
    }

    public final void setFont( SpriteSheet font ) {
        if( this.font != font ) {
            this.font = font;
            dirty = true;
        }
    }
    
    public final void setFontAndText( SpriteSheet font, String text ) {
        this.setFont( font );
        this.setText( text );
    }    
    
    /**
     * Layout fields are copied only when different so an unchanged style does not force relayout;
     * color and shadow only affect draw and are assigned unconditionally.
     */
    public final void applyStyle( TextStyle style ) {
        // A style whose font is null keeps the current font.
        if( style.font != null ) {
            setFont( style.font );
        }
        
        if( align != style.align ) {
            align = style.align;
            dirty = true;
        }
        if( letterSpacing != style.letterSpacing ) {
            letterSpacing = style.letterSpacing;
            dirty = true;
        }
        if( lineSpacing != style.lineSpacing ) {
            lineSpacing = style.lineSpacing;
            dirty = true;
        }
        if( maxWidth != style.maxWidth ) {
            maxWidth = style.maxWidth;
            dirty = true;
        }
        
        this.setColor( style.colorR, style.colorG, style.colorB );
        this.hasShadow  = style.hasShadow;
        this.shadowX    = style.shadowX;
        this.shadowY    = style.shadowY;
        this.shadowR    = style.shadowR;
        this.shadowG    = style.shadowG;
        this.shadowB    = style.shadowB;
        this.shadowAlpha= style.shadowAlpha;
    }

    public final void applyStyleAndText( TextStyle style, String text ) {
        this.applyStyle( style );
        this.setText( text );
    }    
    
    /**
     * Applies only color and shadow of the style, no text layout fields.
     * @param style which do not contain text style fields
     */
    public final void applyBaseStyle( TextStyleBase style ) {

        this.setColor( style.colorR, style.colorG, style.colorB );
        this.hasShadow  = style.hasShadow;
        this.shadowX    = style.shadowX;
        this.shadowY    = style.shadowY;
        this.shadowR    = style.shadowR;
        this.shadowG    = style.shadowG;
        this.shadowB    = style.shadowB;
        this.shadowAlpha= style.shadowAlpha;
    }

    public final void setText( String t ) {
        // Compares by reference, then by content; changing to null also marks dirty, after which
        // draw does nothing.
        if( text != t && (text==null || !text.equals(t)) ) {
            text = t;
            dirty = true;
        }
    }

    /**
     * draw sets its own blending and color per pass, so the base class alpha state is skipped.
     */
    @Override
    protected final void applyAlphaState( GL10 gl ) {
        // Ignored. Managed individually by draw method
    }

    public final void setLineSpacing( float s ) {
        if( lineSpacing != s ) {
            lineSpacing = s;
            dirty = true;
        }
    }

    @Override
    public final void draw(GL10 gl) {
        if( font==null || text==null ) {
            return;
        }

        if( dirty==true ) {
            layout();
        }

        font.texture.bindWithFilter( GL10.GL_LINEAR );

        gl.glEnable( GL10.GL_BLEND );
        // Source factor GL_ONE expects premultiplied color, so each pass multiplies RGB by its
        // alpha before drawing.
        gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
        gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
        gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
        gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vertexBuffer );
        gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoordBuffer );

        if( hasShadow ) {
            // The shadow pass is translated and then translated back, leaving the main pass at the
            // original position.
            gl.glTranslatef( shadowX, shadowY, 0 );
            float s = alpha * shadowAlpha * ((effect != null) ? effect.getAlpha():1.0f);
            gl.glColor4f( s * shadowR, s * shadowG, s * shadowB, s );
            // Draws charCount*6 indices, so only glyphs of the current layout are drawn even when
            // the buffers are larger.
            gl.glDrawElements( GL10.GL_TRIANGLES, charCount*6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glTranslatef( -shadowX, -shadowY, 0 );
        }
        
        float a = alpha * ((effect != null) ? effect.getAlpha():1.0f);
        gl.glColor4f( a*colorR, a*colorG, a*colorB, a );
        gl.glDrawElements( GL10.GL_TRIANGLES, charCount*6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * Always marks dirty, even when wrapping was already enabled.
     */
    public final void enableWrap() {
        wrapEnabled = true;
        dirty = true;
    }

    public final void setMaxWidth( float m ) {
        if( maxWidth != m ) {
            maxWidth = m;
            dirty = true;
        }
    }    

    /**
     * Lays out on demand so pivot and hit tests see the current size; without font or text, layout
     * keeps dirty set and the previous value, initially 0, is returned.
     */
    @Override
    public final float getHeight() {
        if( dirty ) {
            layout();
        }
        return textHeight;
    }

    @Override
    public final float getWidth() {
        if( dirty ) {
            layout();
        }
        return maxLineWidth;
    }
}
