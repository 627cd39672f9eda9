/*
 * Holds the GL buffers for one textured quad, or a batch of quads (rows) that share a texture. The
 * accessors move the buffer position to the requested row before returning the buffer.
 */
package com.lorsafen.android.games.graphics;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class Mesh {
	
	FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ByteBuffer indexBuffer;
    Texture texture;
    float width;
    float height;
    boolean isStatic;
    int vertexCount;
    
    Mesh() {}

	public final float getWidth() {
		return width;
	}
	
	// 12 floats per quad; a static mesh holds a single quad
	public final FloatBuffer getVertexBuffer(int rowIndex) {		
		if ( !isStatic ) { 
			vertexBuffer.position( rowIndex * 12 );
		}
		return vertexBuffer;
	}

	public final float getHeight() {
		return height;
	}

	/**
	 * Moves the position even on a static mesh, at 8 floats per quad.
	 */
	public final FloatBuffer getTexCoordBuffer(int rowIndex) {
		texCoordBuffer.position(rowIndex*8);
		return texCoordBuffer;
	}

	/**
	 * Counts quads (rows), not individual vertices.
	 */
	public final int getVertexCount() {
		return vertexCount;
	}

	public final ByteBuffer getIndexBuffer() {
		return indexBuffer;
	}

	public final Texture getTexture() {
		return texture;
	}
    
    
}
