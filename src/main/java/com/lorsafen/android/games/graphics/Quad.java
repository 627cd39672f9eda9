/*
 * An untextured, fixed-size filled rectangle visual drawn as two triangles from direct buffers.
 */
package com.lorsafen.android.games.graphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Quad extends VisualObject {	
	private final float width;
	private final float height;
	private final Buffer vertexBuffer;
	private final Buffer indexBuffer;	

	public Quad(float width, float height) {			
		this.width = width;
		this.height = height;
		// Four 2D corners with no z; the indices 0,1,2 and 3,0,2 form the two triangles.
		final float[] vertices = {0, 0, this.width, 0, this.width, this.height, 0, this.height};
		final byte [] indices = {0,1,2,3,0,2};
				
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		final FloatBuffer vBuffer = byteBuf.asFloatBuffer();
		vBuffer.put(vertices);
		vBuffer.position(0);		
		vertexBuffer = vBuffer;

		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length);
		ibb.put(indices);
		ibb.position(0);		
		indexBuffer = ibb;
		
	}

	/**
	 * Texturing and the tex-coord array are switched off for this draw, and GL_TEXTURE_2D is
	 * enabled again afterwards. The tex-coord client state stays disabled and the vertex array
	 * stays enabled.
	 */
	@Override
	public final void draw(GL10 gl) {		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public final float getHeight() {
		return height;
	}

	@Override
	public final float getWidth() {
		return width;
	}	
}
