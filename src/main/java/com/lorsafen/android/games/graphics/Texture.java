package com.lorsafen.android.games.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture {

    /**
     * Scratch array shared by all textures for glGenTextures and glDeleteTextures.
     */
    private static int[] nameBuffer = new int[1];

    /**
     * Id of the texture currently bound, used to skip redundant binds
     */
    static int boundTextureId = 0;

    /**
     * Cached texture parameters, used to skip redundant GL calls
     */
    private int glId;
    /**
     * 0 matches no GL filter or wrap mode, so the first bind always sets them.
     */
    private int minFilter = 0;
    private int wrapT = 0;
    private int wrapS = 0;

    private boolean hasAlpha;

    /**
     * Size after padding to powers of two; originalWidth and originalHeight keep the source size.
     */
    int width;
    int height;

    public Texture(Bitmap bitmap) {
        this(bitmap, false);
    }

    /**
     * Creates and uploads provided bitmap to video memory, padding it to power of two dimensions.
     */
    public Texture(Bitmap bitmap, boolean mipmap) {
        upload(bitmap, mipmap);
    }

    public Texture(InputStream stream) {
        this(stream, false);
    }

    public Texture(InputStream stream, boolean mipmap) {
        Bitmap decoded = BitmapFactory.decodeStream(stream);
        if (decoded == null) {
            throw new RuntimeException("Invalid stream");
        }

        upload( decoded, mipmap );

        // Only the bitmap decoded here is recycled. The Bitmap constructors leave the caller's
        // bitmap alone.
        decoded.recycle();
    }

    int originalWidth;
    int originalHeight;
    boolean created;

    private void upload(Bitmap bitmap, boolean mipmap) {
        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();

        // x & (x-1) clears the lowest set bit, so it is zero only for powers of two and for zero.
        boolean widthPowerOfTwo = (bitmap.getWidth() & (bitmap.getWidth() - 1)) == 0;
        boolean heightPowerOfTwo = (bitmap.getHeight() & ((bitmap.getHeight() - 1))) == 0;

        boolean powerOfTwo = widthPowerOfTwo && heightPowerOfTwo;
        if( !powerOfTwo ) {
            // creates canvas of desired dimensions, which is power of two for both width and height
            Bitmap canvasBitmap = Bitmap.createBitmap( nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()), bitmap.getConfig() );
            Canvas canvas = new Canvas( canvasBitmap );
            // The source is drawn at the top-left corner; for example, 100x60 becomes 128x64.
            canvas.drawBitmap( bitmap, 0, 0, drawPaint );
            bitmap = canvasBitmap;
        }

        GL10 gl = Scene.gl;

        gl.glGenTextures( 1, nameBuffer, 0 );
        glId = nameBuffer[0];

        gl.glBindTexture( GL10.GL_TEXTURE_2D, glId );
        boundTextureId = glId;

        // MODULATE multiplies texels by the current glColor, which the draw code uses for tint and
        // alpha.
        gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        hasAlpha = bitmap.hasAlpha();
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // automatic mipmap generation has to be set before the image is uploaded
        if( mipmap == true ) {
            gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1.0f );
        } else {
            gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 0.0f );
        }

        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );

        created = true;

        // Only the padded copy made here is recycled.
        if( !powerOfTwo ) {
            bitmap.recycle();
        }
    }

    static final Paint drawPaint = new Paint();

    /**
     * Rounds up to the next power of two by smearing the highest set bit downwards.
     * @param unaligned non power of two integer
     * @return the smallest power of two not less than the argument
     */
    private static int nextPowerOfTwo( int unaligned ) {
        // Subtracting one first keeps exact powers unchanged: 64 -> 63 -> 64, and 100 -> 99 -> 127
        // -> 128.
        int i = unaligned - 1;
        // shifts of 1, 2, 4, 8 and 16 cover all 32 bits of an int
        for( int j = 1; j < 32; j = j << 1 ) {
            i = i | (i >> j );
        }
        return i+1;
    }

    /**
     * Binds this texture as current for subsequent GL calls. The magnification filter is
     * GL_NEAREST for GL_NEAREST minification and GL_LINEAR otherwise.
     * @param textureMinFilter one of the following {@link GL10#GL_NEAREST},
     *        {@link GL10#GL_LINEAR}
     */
    public final void bindWithFilter(int textureMinFilter) {
        assert created: "Texture is not created or is already evicted. ResourceProvider.evict removes all textures created by it not careing weather they are still in use";
        if( boundTextureId != glId ) {
            Scene.gl.glBindTexture( GL10.GL_TEXTURE_2D, glId );
            boundTextureId = glId;
        }

        if( textureMinFilter != this.minFilter ) {
            Scene.gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, textureMinFilter );
            Scene.gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, (textureMinFilter == GL10.GL_NEAREST) ? GL10.GL_NEAREST:GL10.GL_LINEAR );
            this.minFilter = textureMinFilter;
        }
    }

    public final void bindWithWrap(int minFilter, int wrapT, int wrapS ) {
        bindWithFilter( minFilter );

        if( this.wrapS != wrapS ) {
            Scene.gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapS );
            this.wrapS = wrapS;
        }

        if( this.wrapT != wrapT ) {
            Scene.gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapT );
            this.wrapT = wrapT;
        }
    }

    public final boolean hasAlpha() {
        return hasAlpha;
    }

    /**
     * Release OpenGL resources, so you can not use this texture anymore
     */
    public final void release() {
        if( created ) {
            // Drops the cached binding so the next bindWithFilter issues glBindTexture.
            boundTextureId = -1;
            created=false;
            nameBuffer[0] = glId;
            Scene.gl.glDeleteTextures( 1, nameBuffer, 0 );
        }
    }
}
