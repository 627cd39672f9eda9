package com.lorsafen.android.games.graphics;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Vertex, texture coordinate and index buffers of a textured shape.
 * 
 */
public final class MeshData {
	FloatBuffer vertices;
	FloatBuffer texCoords;
	/**
	 * Indices are unsigned bytes, so only vertices 0 to 255 are addressable.
	 */
	ByteBuffer indices;
	int 		mode;
	int 		count;
	float 		width;
	float		height;
	Texture 	texture;
	
	MeshData() {
	}
}
