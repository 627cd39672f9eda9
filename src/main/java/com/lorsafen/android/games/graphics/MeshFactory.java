/*
 * Builds Mesh and MeshData objects in direct, native-order buffers for GL. It makes single quads
 * from a texture, batched quads from atlas frame entries, single-row slices of a batch, and
 * stretchable nine-slice or three-slice geometry. Mesh quads use 12 vertex floats and 8 tex-coord
 * floats. The corners run left-top, right-top, right-bottom, left-bottom, with the shared indices
 * 1,2,0,3. Slicing and stretching read a source row through Mesh's positioning getters, so they
 * move the source buffers' positions.
 */
package com.lorsafen.android.games.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MeshFactory {
	
	/**
	 * Slices a row and keeps its absolute vertex positions.
	 */
	public static Mesh sliceMesh( Mesh inMesh, int inRowIndex ) {
		return sliceMeshRelative(inMesh, inRowIndex, false);
	}
	
    /**
     * Copies one row of a batch mesh into a new static single-quad mesh with the same texture. It
     * returns null when the row is outside 0..vertexCount-1.
     */
    public static Mesh sliceMeshRelative( Mesh inMesh, int inRowIndex, boolean inRelative ) {		
    	Mesh object = null;
    	if (inRowIndex < inMesh.vertexCount && inRowIndex >= 0) {
    		object = new Mesh();
    		object.isStatic = true;
    		object.vertexCount = 1;
    		object.texture = inMesh.texture;
    		final float[] vertices = new float[12];
    	    final byte []indices = {1,2,0,3};
    	    final float[] textureCoordinates = new float[8];
    	    // These calls put the source buffers at this row; a static mesh's vertex buffer stays at 0.
    	    // Absolute get() calls read the vertices and leave that position to the next slice and to draw.
    	    final FloatBuffer vb = inMesh.getVertexBuffer(inRowIndex);
    	    final FloatBuffer tb = inMesh.getTexCoordBuffer(inRowIndex);
    	    
    	    for (int i = 0; i < 12; i++) {
    			vertices[i] = vb.get(vb.position() + i);
    		}
    	    
    	    // Subtracts the first corner from every x and y, so corners at x 10 and 40 become 0
    	    // and 30.
    	    if (inRelative) {
        	    float minX = vertices[0];
        	    float minY = vertices[1];
    			vertices[0+0] -= minX;
    			vertices[3+0] -= minX;
    			vertices[6+0] -= minX;
    			vertices[9+0] -= minX;
    			vertices[0+1] -= minY;
    			vertices[3+1] -= minY;
    			vertices[6+1] -= minY;
    			vertices[9+1] -= minY;    			    	    	
    	    }

    	    // Relative reads move the source tex-coord buffer 8 floats past the row. Later calls
    	    // set the position again through getTexCoordBuffer.
    	    for (int i = 0; i < 8; i++) {
    			textureCoordinates[i] =  tb.get();
    		}
    	    // Width is the second corner's x and height is the third corner's y. These equal the
    	    // quad size only when the first corner is at the origin. An absolute row starting at x
    	    // 10 with width 30 reports 40.
    	    object.width = vertices[3];
    	    object.height = vertices[7];
    		// Each buffer is allocated direct in native order, filled, and then set back to
    		// position 0 so reads start at the first element.
    		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
    		byteBuf.order(ByteOrder.nativeOrder());
    		object.vertexBuffer = byteBuf.asFloatBuffer();
    		object.vertexBuffer.put(vertices);
    		object.vertexBuffer.position(0);		

    		ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
    		texCoordBuf.order(ByteOrder.nativeOrder());
    		object.texCoordBuffer = texCoordBuf.asFloatBuffer();
    		object.texCoordBuffer.put(textureCoordinates);
    		object.texCoordBuffer.position(0);

    		object.indexBuffer = ByteBuffer.allocateDirect(indices.length);
    		object.indexBuffer.put(indices);
    		object.indexBuffer.position(0);		    		
    	}

    	return object;
	}    
    
    /**
     * Builds a 4x4 grid of 2D vertices from row 0 in which the 20-unit borders keep their texel
     * span and the middle cells stretch. It throws IllegalArgumentException for a negative
     * inMaxWidth or a quad under 40 units on either axis.
     */
    public static MeshData createStretchedMesh( Mesh inMesh, float inMaxWidth ) {

		final FloatBuffer vertices = inMesh.getVertexBuffer(0);    		
		final int vb = vertices.position();
		final FloatBuffer textures = inMesh.getTexCoordBuffer(0);    		
		final int tb = textures.position();

	    // Size comes from the corners: right-top x minus left-top x, and right-bottom y minus
	    // left-top y.
	    final float originalWidth =  vertices.get(vb+3) - vertices.get(vb);
	    final float originalHeight = vertices.get(vb+7) - vertices.get(vb+1);

	    // u is read from the first two corners and v from the first and third; duo and dvo are
	    // their spans.
	    final float ou0 = textures.get(tb+0);
	    final float ou1 = textures.get(tb+2);
	    final float ov0 = textures.get(tb+1);
	    final float ov1 = textures.get(tb+5);

	    final float duo = ou1 - ou0;
	    final float dvo = ov1 - ov0;

	    final float[] v = new float[32];
		final float[] t = new float[32];
		final byte []indices = new byte[54];

	    final float buttonSizeX = 20f;
	    final float buttonSizeY = 20f;		    

		if (inMaxWidth < 0) {
			throw new IllegalArgumentException();				
		}
				
		if (buttonSizeX*2f > originalWidth || buttonSizeY*2f > originalHeight) {
			throw new IllegalArgumentException();				
		}

		MeshData object = new MeshData();

	    // Horizontal cuts fall at 0, 20, 500 and 500 plus mesh width minus 40. Vertical cuts fall
	    // at 0, 20, 20 plus inMaxWidth, and that plus mesh height minus 40. For a 100x60 mesh and
	    // inMaxWidth 200, this gives x 0,20,500,560 and y 0,20,220,240, so the size is 560x240.
	    float[] sx = new float[] {0f, buttonSizeX, 500f, 500f + inMesh.width - buttonSizeX*2f };
	    float[] sy = new float[] {0f, buttonSizeY, buttonSizeY + inMaxWidth, buttonSizeY + inMaxWidth + inMesh.height - buttonSizeY*2f };
	    // For u from 0 to 1 over width 100, the cuts are 0, 0.2, 0.4 and 1.
	    float[] su = new float[] {ou0, ou0 + (buttonSizeX*duo / originalWidth), ou1 - (duo * (originalWidth - buttonSizeX*2f) / originalWidth ), ou1};
	    float[] sv = new float[] {ov0, ov0 + (buttonSizeY*dvo / originalHeight), ov1 - (dvo * (originalHeight - buttonSizeY*2f) / originalHeight ), ov1};

	    object.width = sx[3];
	    object.height = sy[3];

	    // build vertices

	    for ( int y = 0; y < 4; ++y ) {
	        for ( int x = 0; x < 4; ++x ) {
	            // Grid point (x,y) is element y*4+x, with two floats each and no z. The tex-coord
	            // array uses the same index.
	            v[ (y*4+x)*2 + 0 ] = sx[x];
	            v[ (y*4+x)*2 + 1 ] = sy[y];
	            
	            t[ (y*4+x)*2 + 0 ] = su[x];
	            t[ (y*4+x)*2 + 1 ] = sv[y];    	            
	        }
	    }

	    // two triangles per cell of the 3x3 grid

	    for ( int y = 0; y < 3; ++y ) {
	        for ( int x = 0; x < 3; ++x ) {
	            // Each of the nine cells gets six indices: top-left, top-right, bottom-left, then
	            // bottom-left, top-right, bottom-right. For example, cell (1,0) uses 1,2,5 and
	            // 5,2,6, for 54 indices in all.
	            indices[ (y*3+x)*6 + 0 ] = (byte)(x+0+(y+0)*4);
	            indices[ (y*3+x)*6 + 1 ] = (byte)(x+1+(y+0)*4);
	            indices[ (y*3+x)*6 + 2 ] = (byte)(x+0+(y+1)*4);

	            indices[ (y*3+x)*6 + 3 ] = (byte)(x+0+(y+1)*4);
	            indices[ (y*3+x)*6 + 4 ] = (byte)(x+1+(y+0)*4);
	            indices[ (y*3+x)*6 + 5 ] = (byte)(x+1+(y+1)*4);
	        }
	    }
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(v.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		object.vertices = byteBuf.asFloatBuffer();
		object.vertices.put(v);
		object.vertices.position(0);		

		ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(t.length * 4);
		texCoordBuf.order(ByteOrder.nativeOrder());
		object.texCoords = texCoordBuf.asFloatBuffer();
		object.texCoords.put(t);
		object.texCoords.position(0);

		object.indices = ByteBuffer.allocateDirect(indices.length);
		object.indices.put(indices);
		object.indices.position(0);		

		object.mode = GL10.GL_TRIANGLES;
		object.count = indices.length;
		object.texture = inMesh.texture;

		return object;
    }
    
	/**
	 * Builds a horizontal three-slice strip from one row, with 40-unit end caps that keep their
	 * texels and a middle that spans inMaxWidth. It throws IllegalArgumentException for a negative
	 * inMaxWidth or a row narrower than 80.
	 */
	public static MeshData createStretchedFrameMesh( Mesh inMesh, int inRowIndex, float inMaxWidth ) {
		
		final FloatBuffer vertices = inMesh.getVertexBuffer(inRowIndex);		
	    final int vb = vertices.position();
		final FloatBuffer textures = inMesh.getTexCoordBuffer(inRowIndex);
	    final int 	tb = textures.position();

	    final float originalWidth =  vertices.get(vb+3) - vertices.get(vb);
	    final float originalHeight = vertices.get(vb+7) - vertices.get(vb+1);

	    final float u = textures.get(tb+0);
	    final float u1 = textures.get(tb+2);
	    final float v = textures.get(tb+1);
	    final float v1 = textures.get(tb+5);

	    final float duo = u1 - u;

	    final int resolution = 4;
	    final float[] stripVertices = new float[resolution * 4];
		final float[] stripTexCoords = new float[resolution * 4];
		final byte []indices = new byte[resolution * 2];

	    final float buttonSizeX = 40f;

	    if (inMaxWidth < 0) throw new IllegalArgumentException();
				
	    if (buttonSizeX*2f > originalWidth) throw new IllegalArgumentException();				
	    

	    MeshData mesh = new MeshData();

	    // Uses the mesh's stored width, not the row width. A 120-wide mesh with inMaxWidth 200
	    // gives cuts at 0, 40, 240 and 320.
	    final float[] sx = new float[] {0f, buttonSizeX, buttonSizeX + inMaxWidth, buttonSizeX + inMaxWidth + inMesh.width - buttonSizeX*2f };
	    // For u from 0 to 1 over width 100, the cuts are 0, 0.4, 0.8 and 1.
	    final float[] su = new float[] {u, u + (buttonSizeX*duo / originalWidth), u1 - (duo * (originalWidth - buttonSizeX*2f) / originalWidth ), u1};

	    // Each cut adds a vertex at y 0 and one at originalHeight, two floats each. The eight
	    // vertices in stored order step across the three slices as a strip.
	    for ( int x = 0; x < resolution; ++x ) {
	            stripVertices[ x*4 + 0 ] = sx[x];
	            stripVertices[ x*4 + 1 ] = 0f;
	            stripVertices[ x*4 + 2 ] = sx[x];
	            stripVertices[ x*4 + 3 ] = originalHeight;

	    		stripTexCoords[ x*4 + 0 ] = su[x];
	    		stripTexCoords[ x*4 + 1 ] = v;
	    		stripTexCoords[ x*4 + 2 ] = su[x];
	    		stripTexCoords[ x*4 + 3 ] = v1;
	    }

	    // The indices are just 0..7, so the strip is drawn in stored vertex order.
	    for (byte i = 0; i < indices.length; ++i) {
	    	indices[i] = i;
	    }
	      
	    ByteBuffer byteBuf = ByteBuffer.allocateDirect(stripVertices.length * 4);
	    byteBuf.order(ByteOrder.nativeOrder());
	    mesh.vertices = byteBuf.asFloatBuffer();
	    mesh.vertices.put(stripVertices);
	    mesh.vertices.position(0);		
	
	    ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(stripTexCoords.length * 4);
		texCoordBuf.order(ByteOrder.nativeOrder());
		mesh.texCoords = texCoordBuf.asFloatBuffer();
		mesh.texCoords.put(stripTexCoords);
		mesh.texCoords.position(0);
	
		mesh.indices = ByteBuffer.allocateDirect(indices.length);
		mesh.indices.put(indices);
		mesh.indices.position(0);		

		mesh.mode = GL10.GL_TRIANGLE_STRIP;
		mesh.count = indices.length;
		mesh.texture = inMesh.texture;

		mesh.width = sx[3];
		mesh.height = originalHeight;

		return mesh;
	}    
	
		    
	/**
	 * Makes one static quad the size of the texture's original image. Its tex coords cover that
	 * image's fraction of the texture, so 100x50 inside 128x64 gives u and v from 0 to 0.78125.
	 */
	public static Mesh createQuadMesh( Texture inTexture ) {
		
		final Mesh object = new Mesh();
		
	    object.isStatic = true;
	    object.vertexCount = 1;
	    object.texture = inTexture;
	    object.width = inTexture.originalWidth;
	    object.height = inTexture.originalHeight;
	    float textureRelSizeX = object.width/inTexture.width;
	    float textureRelSizeY = object.height/inTexture.height;

	    final float[] vertices = new float[12];
	    final byte []indices = {1,2,0,3};
	    final float[] textureCoordinates =new float[8];
	    final float[] rectangle = {
	    		0,0,0,
	    		object.width, 0, 0, 
	    		object.width, object.height, 0,
	    		0, object.height, 0};

	    final float[] texturerect = {
	    		0, 0, textureRelSizeX, 0, textureRelSizeX, textureRelSizeY, 0, textureRelSizeY
	    		};

	    for (int i = 0; i < 12; i++) {
			vertices[i] = rectangle[i];
		}
	    
	    for (int i = 0; i < 8; i++) {
			textureCoordinates[i] = texturerect[i];
		}
	    
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		object.vertexBuffer = byteBuf.asFloatBuffer();
		object.vertexBuffer.put(vertices);
		object.vertexBuffer.position(0);		

		ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		texCoordBuf.order(ByteOrder.nativeOrder());
		object.texCoordBuffer = texCoordBuf.asFloatBuffer();
		object.texCoordBuffer.put(textureCoordinates);
		object.texCoordBuffer.position(0);

		object.indexBuffer = ByteBuffer.allocateDirect(indices.length);
		object.indexBuffer.put(indices);
		object.indexBuffer.position(0);				
		
		return object;
	}	
	
	/**
	 * Builds one quad per frame entry, and inEntries must hold at least inCount of them. Source
	 * pixels scale to 0..1 by the texture size, so srcX 64 and width 32 on a 256-wide texture give
	 * u from 0.25 to 0.375. Each quad sits at its entry's offset with the source size. The mesh
	 * size is the given inWidth and inHeight.
	 */
	public static Mesh createBatchMesh(Texture inTexture, int inCount, FrameEntry[] inEntries, int inWidth, int inHeight ) {
		final Mesh object = new Mesh();	    		
		
	    object.isStatic = false;
	    object.vertexCount = inCount;	    
	    object.texture = inTexture;
	    object.width = inWidth;
	    object.height = inHeight;
	    final float[] vertices = new float[inCount * 12];
	    // A single four-index list serves every row; it is not repeated per row.
	    final byte []indices = {1,2,0,3};
	    final float[] textureCoordinates = new float[inCount * 8];
	    final float textureScaleX = 1.0f / inTexture.width;
	    final float textureScaleY = 1.0f / inTexture.height;
	    
	    for (int k = 0, n = inCount; k < n; ++k) {
	    	float left = inEntries[k].srcX * textureScaleX;
	        float top = inEntries[k].srcY * textureScaleY;
	    	float right = (inEntries[k].srcX + inEntries[k].srcWidth) * textureScaleX;
	        float bottom = (inEntries[k].srcY + inEntries[k].srcHeight) * textureScaleY;
	    	final float[] texturerect = {
				left, top,
				right, top,	
				right, bottom,
				left, bottom};
				
			for (int i = 0; i < 8; i++) {
				textureCoordinates[k*8 + i] = texturerect[i];										
			}
			
	        float vleft = inEntries[k].offsetX;
	        float vtop = inEntries[k].offsetY;
	        float vright = inEntries[k].offsetX + inEntries[k].srcWidth;
	        float vbottom = inEntries[k].offsetY + inEntries[k].srcHeight;

	        final float rectangle[] = {
				vleft, vtop, 0,
				vright, vtop, 0,
				vright, vbottom, 0,
				vleft, vbottom, 0};
	        
			for (int i = 0; i < 12; i++) {
				vertices[k*12 + i] = rectangle[i];
			}
	    }

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		object.vertexBuffer = byteBuf.asFloatBuffer();
		object.vertexBuffer.put(vertices);
		object.vertexBuffer.position(0);		

		ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		texCoordBuf.order(ByteOrder.nativeOrder());
		object.texCoordBuffer = texCoordBuf.asFloatBuffer();
		object.texCoordBuffer.put(textureCoordinates);
		object.texCoordBuffer.position(0);

		object.indexBuffer = ByteBuffer.allocateDirect(indices.length);
		object.indexBuffer.put(indices);
		object.indexBuffer.position(0);									
		return object;		
	}	
	
}
