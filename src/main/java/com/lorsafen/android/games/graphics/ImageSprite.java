/*
 * Draws one frame of a multi-frame Mesh as a textured quad with tint and fade. applyAlphaState
 * multiplies the sprite's alpha by the alpha of its controlling effect and chooses blended,
 * premultiplied colour or opaque drawing. draw binds the mesh texture with the chosen filter and
 * edge clamping. It then feeds the current frame's vertex and texture coordinate buffers to a
 * four-index triangle strip.
 */
package com.lorsafen.android.games.graphics;

import javax.microedition.khronos.opengles.GL10;

/** 
 * Sprite drawing one frame of a textured mesh.
 *
 */
public class ImageSprite extends VisualObject {
	int 			filter;
	int 			frame;
	Mesh frames;
	public ImageSprite() {
		this(null ,0, 0, 0, GL10.GL_LINEAR);
	}
	public ImageSprite(Mesh textureRegion, float x, float y, int layer) {
		this(textureRegion, x, y, layer, GL10.GL_LINEAR);
	}
	
	
	public ImageSprite(Mesh textureRegion, float x, float y, int layer, int filtering) {
		super();
		this.frames = textureRegion;
		this.x = x;
		this.y = y;
		this.depth = layer;
		this.filter = filtering;
		this.frame = 0;
	}
	/**
	 * Out-of-range indices are ignored and the previous frame is kept; accepted values run from 0
	 * to vertexCount minus one.
	 */
	public final void setFrame(int frameIx) {
		if (frameIx<frames.vertexCount && frameIx>=0)
			frame = frameIx;
	}
	/** change current frames used in rendering */
	public final void setTextureRegion(Mesh textureRegion) {
		this.frames = textureRegion;
	}	
	@Override
	protected void applyAlphaState(GL10 gl){
		if (frames != null){
			float effectiveAlpha = alpha*(effect != null? effect.getAlpha() : 1);
			// blending is needed below 254/255 opacity or for textures with alpha
			if (effectiveAlpha < 0.99607843f || frames.texture.hasAlpha()){
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);  
				// Colour is premultiplied to match GL_ONE source blending: alpha 0.5 under an
				// effect alpha of 0.5 gives 0.25, so a white tint becomes (0.25, 0.25, 0.25,
				// 0.25).
				gl.glColor4f(colorR*effectiveAlpha, colorG*effectiveAlpha, colorB*effectiveAlpha, effectiveAlpha);
			}else{
				gl.glDisable(GL10.GL_BLEND);
				gl.glColor4f(colorR, colorG, colorB, 1);
			}			
		}
	}		
	/** 
	 * draw image in model coordinate system
	 */
	@Override
	public final void draw(GL10 gl) {
		if (frames != null){				
			frames.texture.bindWithWrap(filter,GL10.GL_CLAMP_TO_EDGE,GL10.GL_CLAMP_TO_EDGE);
	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frames.getVertexBuffer(frame));
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frames.getTexCoordBuffer(frame));
	        // Four unsigned-byte indices from the mesh's shared index buffer form the two
	        // triangles of the quad.
	        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_BYTE, frames.indexBuffer);
		}
	}
	public final Mesh getTextureRegion() {
		return frames;
	}
	@Override
	public final float getHeight() {
		return frames.height;
	}
	@Override
	public final float getWidth() {
		return frames.width;
	}
}
