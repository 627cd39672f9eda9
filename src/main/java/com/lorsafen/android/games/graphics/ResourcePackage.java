/*
 * Reads every entry of one packed asset file at construction and keeps the results in maps keyed
 * by entry index: raw byte blocks, textures with single-quad or multi-frame meshes, and sprite
 * sheets with per-frame character codes. loadPackage reads the header and offset table, then for
 * each entry resets to a mark set after the table, skips to its offset and dispatches on the type
 * code. Textures also go into the inherited cache, so loadImage serves only what the package
 * already holds.
 */
package com.lorsafen.android.games.graphics;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.lorsafen.android.io.LittleEndianInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Utility class managing access to a group of resources (textures, drawables, raw data)
 * packed into a single asset file.
 *
 */
public final class ResourcePackage extends ResourceCache {
	SparseArray 	textures;
	SparseArray 	drawables;
	SparseArray 	rawEntries;
	/**
	 * Entry start positions, counted from the mark placed right after the offset table.
	 */
	IntBuffer 		offsets;
	/**
	 * Type code of each entry as read, including codes that no reader handles.
	 */
	IntBuffer 		types;
	int 			entryCount;
	boolean 		loaded = false;
	String 	assetPath;
	public ResourcePackage(Context context, String assetFilePath) {
		this(context, assetFilePath, false);
	}	
	public ResourcePackage(Context context, String assetFilePath, boolean enableCache) {
		super(context, enableCache);
		this.textures = new SparseArray();
		this.rawEntries = new SparseArray();
		this.drawables = new SparseArray();
		this.assetPath = assetFilePath;		
		loadPackage();
	}
	/**
	 * After an 18-byte header come frame count, width and height as unsigned shorts, then
	 * frameCount records of nine unsigned shorts (one skipped, then source rectangle, offset and
	 * original size), two skipped ints and the texture image; three frames take 54 bytes of
	 * records.
	 */
	private void readTextureRegion(int resourceId, LittleEndianInputStream stream) throws IOException {
		// header values not used here
		stream.readLittleInt();
		stream.readLittleInt();
		stream.readLittleInt();
		stream.readLittleInt();
		stream.readLittleUnsignedShort();

		int frameCount= stream.readLittleUnsignedShort();
		int width= stream.readLittleUnsignedShort();
		int height= stream.readLittleUnsignedShort();

		FrameEntry[] frameData = new FrameEntry[frameCount];
		for (int i = 0; i< frameCount; i++){
			stream.readLittleUnsignedShort();
			frameData[i] = new FrameEntry(this);
			frameData[i].srcX = stream.readLittleUnsignedShort();
			frameData[i].srcY = stream.readLittleUnsignedShort();
			frameData[i].srcWidth = stream.readLittleUnsignedShort();
			frameData[i].srcHeight = stream.readLittleUnsignedShort();
			frameData[i].offsetX = stream.readLittleUnsignedShort();
			frameData[i].offsetY = stream.readLittleUnsignedShort();
			frameData[i].originalWidth = stream.readLittleUnsignedShort();
			frameData[i].originalHeight = stream.readLittleUnsignedShort();
		}
		
		stream.readLittleInt();
		stream.readLittleInt();
		BufferedInputStream buffer = new BufferedInputStream(stream, 16*1024);
		Texture texture = new Texture(buffer, false);//not cached
		cache.put(resourceId, texture);
		final Mesh textureRegion = MeshFactory.createBatchMesh(
						texture, frameCount, frameData, width, height
		);
		textures.put(resourceId, textureRegion);
	}
	private void loadPackage() {
		InputStream stream = null;
		try{
			// If the asset cannot be opened the package stays empty: entryCount stays 0 and every
			// getter returns null.
			stream = super.context.getAssets().open(assetPath);
		}catch (IOException e) {
			e.printStackTrace();
			return;
		}
		final LittleEndianInputStream in = new LittleEndianInputStream(stream);
		try {
			// This first int is used only as the read limit for the mark below.
			int offset = in.readLittleInt();
			entryCount = in.readLittleInt();
			
			offsets = IntBuffer.allocate(entryCount);
			in.readLittleInt();
			//initialize array with offsets
			for (int i=0;i<entryCount;i++){
				offsets.put(in.readLittleInt());
			}
			// Marking here lets each entry be reached by reset plus skip, however far the previous
			// reader consumed.
			in.mark(offset);
			offsets.position(0);
			types = IntBuffer.allocate(entryCount);
			//load each entry according to its type
			for (int i=0;i<entryCount;i++){
			    in.reset();
				in.skip(offsets.get(i));
				int type = in.readLittleUnsignedShort();
				types.put(type);
				in.readLittleUnsignedShort();
				in.readLittleInt();
				// Each entry starts with this type code, an unused unsigned short and an unused
				// int; an unknown type has its code recorded and nothing more is read.
				switch (type) {
				case 0:{
					// raw data
					RawEntry rawEntry = new RawEntry(this);
					// The byte count precedes the data, and readFully fills exactly that many
					// bytes.
					rawEntry.length = in.readLittleInt();
					rawEntry.data = new byte[rawEntry.length];
					in.readFully(rawEntry.data, 0, rawEntry.length);
					rawEntries.append(i, rawEntry);
				}break;
				case 1:{
					// single texture
					in.readLittleInt();
					in.readLittleInt();
					in.readLittleInt();
					in.readLittleInt();
					Texture texture = new Texture(new BufferedInputStream(in,16*1024), cacheEnabled);

					cache.put(i, texture);
					// Texture and mesh share key i, so loadImage(i) and getTextureRegion(i) refer
					// to the same image.
					final Mesh textureRegion = MeshFactory.createQuadMesh(texture);
					textures.put(i, textureRegion);
				}
				break;
				case 2:
					readDrawable(i, in);
				break;
				case 4:{
					readTextureRegion(i, in);
				}break;
				}
			}
			types.position(0);
		} catch (IOException e) {
			// A read error ends loading; entries read before it remain available.
			Log.e("ResourceProvider", "Error loading package", e);
		}finally{
			try {
				in.close();
			} catch (IOException e) {
			}
		}		
	}
	private void readDrawable(int resourceId, LittleEndianInputStream stream) throws IOException {
		// The whole drawable, including the fields after the texture, is read through one 16 KB
		// buffered wrapper.
		LittleEndianInputStream buffer = new LittleEndianInputStream(new
						BufferedInputStream(stream, 16*1024));//16K
		// header values not used here
		buffer.readLittleInt();
		buffer.readLittleInt();
		buffer.readLittleInt();
		buffer.readLittleInt();
		buffer.readLittleUnsignedShort();

		int frameCount= buffer.readLittleUnsignedShort();
		// Width and height are read but not passed on, unlike in readTextureRegion.
		buffer.readLittleUnsignedShort();
		buffer.readLittleUnsignedShort();
		FrameEntry[] frames = new FrameEntry[frameCount];
		for (int i = 0; i< frameCount; i++){
			buffer.readLittleUnsignedShort();
			frames[i] = new FrameEntry(this);
			frames[i].srcX = buffer.readLittleUnsignedShort();
			frames[i].srcY = buffer.readLittleUnsignedShort();
			frames[i].srcWidth = buffer.readLittleUnsignedShort();
			frames[i].srcHeight = buffer.readLittleUnsignedShort();
			frames[i].offsetX = buffer.readLittleUnsignedShort();
			frames[i].offsetY = buffer.readLittleUnsignedShort();
			frames[i].originalWidth = buffer.readLittleUnsignedShort();
			frames[i].originalHeight = buffer.readLittleUnsignedShort();
		}
		
		buffer.readLittleInt();
		buffer.readLittleInt();
		Texture texture = new Texture(buffer, false);//not cached
		cache.put(resourceId, texture);
		// After the texture: an unused int, one unsigned short character code per frame, the hot point
		// size and an unused int.
		buffer.readLittleInt();
		int[] charCodes = new int[frameCount];
		for (int i = 0; i< frameCount; i++){
			charCodes[i] = buffer.readLittleUnsignedShort();
		}
		int hotPointSize = buffer.readLittleInt();
		buffer.readLittleInt();
		final SpriteSheet drawable = SpriteSheetFactory.createSpriteSheet(
				texture, frameCount,
				frames, charCodes, hotPointSize
				);

		drawables.append(resourceId, drawable);
	}
	@Override
	public final Texture loadImage(int resourceId) {
		// Never loads: returns a texture placed in the cache while reading the package, or null
		// for any other id.
		return (Texture) cache.get(resourceId);
	}
	public final Mesh getTextureRegion(int resourceId) {
		return (Mesh) textures.get(resourceId);
	}
	public final RawEntry getRawEntry(int resourceId) {
		return (RawEntry) rawEntries.get(resourceId);
	}
	public final SpriteSheet getDrawable(int resourceId) {
		return (SpriteSheet) drawables.get(resourceId);
	}
}
