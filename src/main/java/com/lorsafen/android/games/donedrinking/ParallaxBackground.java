/*
 * Draws a perspective scene of two side walls and a floor in two halves, each a triangle strip of
 * segmentCount + 1 vertex pairs that narrows over its far half, plus repeating track sprites read
 * from an XML layout. The constructor builds the vertex and index buffers once, fills the texture
 * coordinates through updateBuffers, and loads the tracks from raw entry 1 of the package. scroll
 * is the shared state: updateBuffers turns it into strip texture offsets and draw turns it into
 * track distances. draw installs its own projection and pops it before returning.
 */
package com.lorsafen.android.games.donedrinking;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.graphics.VisualObject;

public final class ParallaxBackground extends VisualObject {
	/**
	 * Indices are bytes and run up to 2 * segmentCount + 1, so segmentCount must stay at most 127
	 * to fit an unsigned byte.
	 */
	final int segmentCount = 20;
	final float floorY = -1.4f;
	final float nearPlane = 3.0f;
	final float halfWidth = 2.9f;
	/**
	 * Serves as the frustum's far distance, as the z span of the strips (segment i sits at
	 * -farPlane / segmentCount * i - depthOffset, so segment 20 is at -103), and as the distance
	 * past which track copies are not drawn.
	 */
	final float farPlane = 102.0f;
	final float depthOffset = 1.0f;
	/**
	 * Read by updateBuffers and draw; strips only move after updateBuffers runs again.
	 */
	float scroll = 0;
	/**
	 * Added to both horizontal frustum edges in draw, so a larger value widens the view.
	 */
	public float spread = 0;
	/**
	 * Multiplied by 4 in updateBuffers, so the default 0.25 leaves wall texture coordinates
	 * unscaled.
	 */
	float leftWallScale = 0.25f;
	float rightWallScale = 0.25f;
	
	private Texture backTexture;
	private Texture midTexture;
	private Texture frontTexture;
	
	private FloatBuffer vertsLeft;
	private FloatBuffer vertsRight;
	private FloatBuffer vertsCenter;
	private FloatBuffer vertsBack;
	private FloatBuffer texLeft;
	private FloatBuffer texRight;
	private FloatBuffer texCenter;
	private FloatBuffer texBack;
	private ByteBuffer indices;
	
	Track[] tracks;
	
	public ParallaxBackground(
		final Texture backGround, final Texture middleGround, 
		final ResourcePackage rp, int rootId) {
		backTexture = backGround;
		midTexture = middleGround;
		frontTexture = rp.loadImage(0);
		x = 0.0f;
		y = 0.0f;
		depth = 0;
		final int baseCount = segmentCount;
		
		final float[] baseVerticesLeft = new float[(baseCount + 1) * 2 * 3];
		final float[] baseVerticesRight = new float[(baseCount + 1) * 2 * 3];
		final float[] baseVerticesCenter = new float[(baseCount + 1) * 2 * 3];
		final float[] baseVerticesBack = new float[(baseCount + 1) * 2 * 3];
		final byte baseIndices[] = new byte[(baseCount + 1) * 2];
		
		float widthFactor;
		// start filling buffers
		for (int i = 0; i <= segmentCount; i++) {
			baseIndices[i * 2] = (byte)(i * 2);
			baseIndices[i * 2 + 1] = (byte)(i * 2 + 1);
			
			// the far half narrows down to half width
			if ( i > (segmentCount / 2) ) {
				widthFactor = 1.0f - (float)(i - (segmentCount / 2)) / 
				 (float)(segmentCount / 2) * 0.5f;
			} else {
				widthFactor = 1.0f;
			}

			baseVerticesLeft[i * 6 + 0] = -halfWidth * widthFactor;
			// The wall rises (halfWidth + 1.5) * widthFactor above floorY: 4.4 near, 2.2 at the
			// far end.
			baseVerticesLeft[i * 6 + 1] = floorY + (halfWidth + 1.5f) * widthFactor;
			baseVerticesLeft[i * 6 + 2] = -farPlane / segmentCount * i - depthOffset;
			baseVerticesLeft[i * 6 + 3] = -halfWidth * widthFactor;
			baseVerticesLeft[i * 6 + 4] = floorY;
			baseVerticesLeft[i * 6 + 5] = -farPlane / segmentCount * i - depthOffset;
			
			baseVerticesRight[i * 6 + 0] = halfWidth * widthFactor;
			baseVerticesRight[i * 6 + 1] = floorY + (halfWidth + 1.5f) * widthFactor;
			baseVerticesRight[i * 6 + 2] = -farPlane / segmentCount * i - depthOffset;
			baseVerticesRight[i * 6 + 3] = halfWidth * widthFactor;
			baseVerticesRight[i * 6 + 4] = floorY;
			baseVerticesRight[i * 6 + 5] = -farPlane / segmentCount * i - depthOffset;

			// Center and Back are the two floor halves, from -2.91 * widthFactor to 0 and from 0
			// to 2.91 * widthFactor, both at floorY.
			baseVerticesCenter[i * 6 + 0] = -2.91f * widthFactor;
			baseVerticesCenter[i * 6 + 1] = floorY;
			baseVerticesCenter[i * 6 + 2] = -farPlane / segmentCount * i - depthOffset;
			baseVerticesCenter[i * 6 + 3] = 0.0f;
			baseVerticesCenter[i * 6 + 4] = floorY;
			baseVerticesCenter[i * 6 + 5] = -farPlane / segmentCount * i - depthOffset;
	
			baseVerticesBack[i * 6 + 0] = 0.0f;
			baseVerticesBack[i * 6 +  1] = floorY;
			baseVerticesBack[i * 6 + 2] = -farPlane / segmentCount * i - depthOffset;
			baseVerticesBack[i * 6 + 3] = 2.91f * widthFactor;
			baseVerticesBack[i * 6 + 4] = floorY;
			baseVerticesBack[i * 6 + 5] = -farPlane / segmentCount * i - depthOffset;		
		}

		//init buffers
		ByteBuffer byteBuf;
		byteBuf = ByteBuffer.allocateDirect(baseVerticesLeft.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertsLeft = byteBuf.asFloatBuffer();
		vertsLeft.put(baseVerticesLeft);
		vertsLeft.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(baseVerticesLeft.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertsRight = byteBuf.asFloatBuffer();
		vertsRight.put(baseVerticesRight);
		vertsRight.position(0);		
		
		byteBuf = ByteBuffer.allocateDirect(baseVerticesCenter.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertsCenter = byteBuf.asFloatBuffer();
		vertsCenter.put(baseVerticesCenter);
		vertsCenter.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(baseVerticesBack.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertsBack = byteBuf.asFloatBuffer();
		vertsBack.put(baseVerticesBack);
		vertsBack.position(0);	
		
		byteBuf = ByteBuffer.allocateDirect((baseCount + 1) * 2 * 4 * 2);// 2 vertices per entry, 2 floats per vertex, 4 byte per float
		byteBuf.order(ByteOrder.nativeOrder());
		texLeft = byteBuf.asFloatBuffer();
		texLeft.position(0);
		
		byteBuf = ByteBuffer.allocateDirect((baseCount + 1) * 2 * 4 * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		texRight = byteBuf.asFloatBuffer();
		texRight.position(0);	
		
		byteBuf = ByteBuffer.allocateDirect((baseCount + 1) * 2 * 4 * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		texCenter = byteBuf.asFloatBuffer();
		texCenter.position(0);
		
		byteBuf = ByteBuffer.allocateDirect((baseCount + 1) * 2 * 4 * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		texBack = byteBuf.asFloatBuffer();
		texBack.position(0);
		
		// The texture buffers must exist before this call, since updateBuffers writes into them by
		// absolute index.
		updateBuffers();

		// One index buffer serves all four strips and every track-free strip draw.
		indices = ByteBuffer.allocateDirect(baseIndices.length);
		indices.put(baseIndices);
		indices.position(0);
		
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			byte[] layoutXml = rp.getRawEntry(1).data;
			doc = docBuilder.parse(new ByteArrayInputStream(layoutXml));
		} catch (IOException e) {
			Log.e("DEBUG", "I/O exeption in xml", e);
		} catch (ParserConfigurationException e) {
			Log.e("DEBUG", "parser exeption in xml", e);
		} catch (SAXException e) {
			Log.e("DEBUG", "sax exeption in xml", e);
		}	
    
		
		// Takes the rootId-th objects element under the first rootobject; getElementsByTagName
		// searches all descendants, so nested objects elements count toward that index too.
		Element root = (Element)doc.getElementsByTagName("rootobject").item(0);
		NodeList rootObjects = root.getElementsByTagName("objects");
		Element child = (Element)rootObjects.item(rootId);
		// read tracks
		NodeList trackElems = child.getElementsByTagName("track");
                                         
		final int trackCount = trackElems.getLength();
		tracks = new Track[trackElems.getLength()];
		
		for (int i = 0; i < trackCount; i++) {
			final Element e = (Element)trackElems.item(i);

			tracks[i] = new Track(this);
			tracks[i].texture = rp.getTextureRegion( Integer.parseInt( e.getAttribute("resource") ) );
			tracks[i].lane = Float.parseFloat( e.getAttribute("position") );
			// Integer division rescales: firstAppear 250 gives 100, repeat 30 gives 12, repeat 12
			// gives 4. repeat must be at least 3, since an interval of 0 makes draw take a
			// remainder by zero.
			tracks[i].startTime = Integer.parseInt( e.getAttribute("firstAppear") ) * 10 / 25;
			tracks[i].interval = Integer.parseInt( e.getAttribute("repeat") ) * 10 / 25;
		}	
	}
	
	/**
	 * Releases only the three strip textures; track meshes from the package are not touched.
	 */
	public final void releaseTextures() {
		backTexture.release();
		midTexture.release();
		frontTexture.release();
	}	
	
	@Override
	protected final void applyAlphaState(final GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as source factor blends the textures as premultiplied alpha, and the white color
		// leaves them unmodulated.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
	}			
	
	final void updateBuffers() {
		float baseTex;
		// Keeps texture and geometry in step: a segment spans 0.125 in u and 5.1 in depth, so
		// scroll 51 gives baseTex -1.25, exactly ten segments' worth.
		baseTex = -scroll / farPlane * 2.5f;
		
		for (int i = 0; i <= segmentCount; i++) {
			// Absolute put leaves each buffer's position at 0, which draw's glTexCoordPointer
			// relies on; four floats per i hold u and v for the top, then the bottom vertex.
			texLeft.put(i * 4 + 0, (baseTex + i * 0.125f) * leftWallScale * 4.0f);
			texLeft.put(i * 4 + 1, 0.002f);
			texLeft.put(i * 4 + 2, (baseTex + i * 0.125f) * leftWallScale * 4.0f);
			texLeft.put(i * 4 + 3, 1.0f);
			// setup right texture
			texRight.put(i * 4 + 0, -(baseTex + i * 0.125f) * rightWallScale * 4.0f + 0.5f);
			texRight.put(i * 4 + 1, 0.002f);
			texRight.put(i * 4 + 2, -(baseTex + i * 0.125f) *  rightWallScale * 4.0f + 0.5f);
			texRight.put(i * 4 + 3, 1.0f);	
			// center texture
			texCenter.put(i * 4 + 0, baseTex + i * 0.125f);
			texCenter.put(i * 4 + 1, 1.0f);
			texCenter.put(i * 4 + 2, baseTex + i * 0.125f);
			texCenter.put(i * 4 + 3, 0.0f);

			// back
			texBack.put(i * 4 + 0, baseTex + i * 0.125f + 0.5f);
			texBack.put(i * 4 + 1, 0.0f);
			texBack.put(i * 4 + 2, baseTex + i * 0.125f + 0.5f);
			texBack.put(i * 4 + 3, 1.0f);			
		}
			
	}// updateBuffers	
	
	@Override
	public final void draw(final GL10 gl) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Pushed here and popped at the end of draw, so the caller's projection comes back.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Horizontal half width is 1.25 + spread; vertically the frustum spans 0.85 below and 1.15
		// above the axis, and strip parts nearer than z -3 are clipped.
		gl.glFrustumf(-1.25f - spread, 1.25f + spread, -0.85f, 1.15f, nearPlane, farPlane);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		backTexture.bindWithWrap(GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); 
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); 
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texLeft);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsLeft);
		// one large strip
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, (segmentCount + 1) * 2, GL10.GL_UNSIGNED_BYTE, indices);
		
		midTexture.bindWithWrap(GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texRight);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsRight);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, (segmentCount + 1) * 2, GL10.GL_UNSIGNED_BYTE, indices);

		// front ground
		frontTexture.bindWithWrap(GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_REPEAT);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsCenter);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCenter);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, (segmentCount + 1) * 2, GL10.GL_UNSIGNED_BYTE, indices);	
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsBack);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBack);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, (segmentCount + 1) * 2, GL10.GL_UNSIGNED_BYTE, indices);	
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		final float trackScroll = scroll * 1.03f;
		// Distances are handled in hundredths as ints so the remainder can use integer %.
		final int fixedScale = 100;
		// draw tracks
		
		gl.glEnable(GL10.GL_BLEND);
		// The same blend as applyAlphaState.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		for (int i = 0; i < tracks.length; i++) {
			// Offset of the nearest copy within one interval. Example: interval 12, startTime 100,
			// trackScroll 30: 3000 % 1200 = 600, then (600 - 10000) % 1200 = -1000, so z_factor is
			// -10.0.
			float z_factor = 
					(( (int)(fixedScale * trackScroll)  % 
					( tracks[i].interval * fixedScale) - tracks[i].startTime * fixedScale) % (tracks[i].interval * fixedScale))
					/ (float)fixedScale;
		
			// Java's remainder keeps the dividend's sign, so a negative offset is moved into 0 to
			// interval: -10 becomes 2 in the example.
			if (z_factor < 0) z_factor = z_factor + tracks[i].interval;
			
			if (z_factor < farPlane) {
				tracks[i].texture.getTexture().bindWithWrap(GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);				
			}
			
			// Draws a copy every interval from z_factor up to farPlane: with 2 and 12 that is 2,
			// 14, ... 98, nine copies.
			while ( z_factor < farPlane  ) {
				gl.glLoadIdentity();
				// x centres the sprite on lane * halfWidth. With y flipped by the negative scale,
				// lifting by the scaled height lets a mesh whose y runs from 0 to its height stand
				// on floorY. z is pushed 1 further back.
				gl.glTranslatef(
					tracks[i].lane * halfWidth - 
					tracks[i].texture.getWidth() * 0.009777778f * (0.5f),
					floorY + tracks[i].texture.getHeight() * 0.009777778f,
					-z_factor - 1.0f);
				gl.glScalef(0.009777778f, -0.009777778f, 1.0f);

				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tracks[i].texture.getVertexBuffer(0));
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tracks[i].texture.getTexCoordBuffer(0));
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_BYTE, tracks[i].texture.getIndexBuffer());

				// change z_factor
				z_factor += tracks[i].interval;
			}		
		
		}
		
		

		// Sets the perspective hint back to GL_FASTEST and pops the projection pushed at the
		// start.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
	}// draw
	
}// class
