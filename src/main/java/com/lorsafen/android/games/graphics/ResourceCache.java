/*
 * Keeps Texture objects keyed by Android resource id, loading each from its raw resource on first
 * request and releasing all of them on demand.
 */
package com.lorsafen.android.games.graphics;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class controlling caching and releasing image resources.
 *
 */
public class ResourceCache {
	SparseArray 	cache;
	protected 	boolean 	cacheEnabled = false;
	Context      context;	
	private ResourceCache(Context context){
		cache = new SparseArray();
		this.context = context;
	}
	public ResourceCache(Context context, boolean enableCache) {
		this(context);
		this.cacheEnabled = enableCache;
	}

	public Texture loadImage(int resourceId) {
		Texture texture = (Texture) cache.get(resourceId);
		if (texture == null){
			// Load the texture
			final InputStream stream = context.getResources().openRawResource(resourceId);
			// The new texture is stored in the map whether or not cacheEnabled is set; the flag is
			// only handed to the Texture.
			texture = new Texture(stream, cacheEnabled);
			cache.put(resourceId, texture);
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return texture;
	}
	public final void releaseAll() {
		int size = cache.size();
		for (int i=0;i<size;i++){
			final Texture texture = (Texture) cache.valueAt(i);
			// Entries stay in the map after release.
			texture.release();
		}
	}
}
