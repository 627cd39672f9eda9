/*
 * Draws a whole MeshData shape with its own primitive mode and index count, using two-component
 * vertices and always linear filtering; blend state and tint are set inside draw rather than in
 * applyAlphaState.
 */
package com.lorsafen.android.games.graphics;

import javax.microedition.khronos.opengles.GL10;

/** Visible object drawn from mesh data. */
public final class QuadSprite extends VisualObject {
	MeshData mesh;
	public QuadSprite() {
		this(null ,0, 0, 0);
	}
	public QuadSprite(MeshData textureRegion, float x, float y, int layer) {
		super();
		this.mesh = textureRegion;
		this.x = x;
		this.y = y;
		this.depth = layer;
	}
	/**
	 * Left empty because draw sets blending and colour itself every time it runs.
	 */
	@Override
	protected final void applyAlphaState(GL10 gl){
		
	}	
	@Override
	public final void draw(GL10 gl) {
		if (mesh != null){
			float effectiveAlpha = alpha*(effect != null? effect.getAlpha() : 1);

			// blending is needed below 254/255 opacity or for textures with alpha
			if (effectiveAlpha < 0.99607843f || mesh.texture.hasAlpha()){
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);  
				gl.glColor4f(colorR*effectiveAlpha, colorG*effectiveAlpha, colorB*effectiveAlpha, effectiveAlpha);
			}else{
				gl.glDisable(GL10.GL_BLEND);
				gl.glColor4f(colorR, colorG, colorB, 1);
			}
			
			mesh.texture.bindWithWrap(GL10.GL_LINEAR,GL10.GL_CLAMP_TO_EDGE,GL10.GL_CLAMP_TO_EDGE);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mesh.vertices);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoords);
	        // Primitive mode and index count come from the mesh, so shapes other than a four-index
	        // strip can be drawn.
	        gl.glDrawElements(mesh.mode, mesh.count, GL10.GL_UNSIGNED_BYTE, mesh.indices);
		}
	}
	@Override
	public final float getHeight() {
		return mesh.height;
	}
	@Override
	public final float getWidth() {
		return mesh.width;
	}
}
