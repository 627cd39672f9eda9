/*
 * Stores card images as PNG files in a private app directory, with an in-memory map of each card
 * ID's indexes and a list ordering IDs from least to most recently used. storeEntry writes the
 * back and face bytes to back_<id>.png and face_<id>.png and evicts the list's first ID once the
 * list holds fifteen; loadEntry decodes the files into a CachedBitmap and moves the ID to the end.
 * The map and the list must stay in step, because eviction looks up the map by the list's first
 * ID.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

final class BitmapCache
{
	final GameScreen owner;

	HashMap < Long, CacheEntry > entries;
	ArrayList < Long > order;
	File cacheDir;

	public BitmapCache(GameScreen owner)
	{
		this.owner = owner;

		this.entries = new HashMap < Long, CacheEntry >();
		this.order = new ArrayList< Long > (15);

		// Files left from a previous run are deleted because the map starts empty and could not
		// track them.
		this.cacheDir = owner.context.getDir ("tmphofcache", Context.MODE_PRIVATE);

		for (File f : this.cacheDir.listFiles())
		{
			f.delete (); //deleting files from previous run
		}
	}

	/**
	 * Returns null for an uncached ID; otherwise returns a CachedBitmap whose valid flag is false
	 * if either expected file failed to open or decode.
	 */
	final CachedBitmap loadEntry (long cardID)
	{
		CachedBitmap info = null;
		CacheEntry entry;
		String filename;

		if (this.entries.containsKey (cardID) == false)
		{
			// Not in cache.
			return null;
		}

		info = new CachedBitmap (this.owner);
		entry = this.entries.get (cardID);

		info.backIndex = entry.backIndex;
		info.frame = entry.frame;
		info.faceIndex = entry.faceIndex;

		// A negative index means no image of that kind was stored, so no file is read.
		if (info.backIndex >= 0)
		{
			filename = new String ("back_" + Long.toString (cardID) + ".png");

			try
			{
				InputStream in = new FileInputStream (new File (this.cacheDir, filename));
				info.backBitmap = BitmapFactory.decodeStream (in);
				if (info.backBitmap == null)
				{
					info.valid = false;
				}
				in.close();
			}

			catch (IOException ex)
			{
				ex.printStackTrace();
				info.valid = false;
			}
		}

		if (info.faceIndex >= 0)
		{
			filename = new String ("face_" + Long.toString (cardID) + ".png");

			try
			{
				InputStream in = new FileInputStream (new File (this.cacheDir, filename));
				info.faceBitmap = BitmapFactory.decodeStream (in);
				if (info.faceBitmap == null)
				{
					info.valid = false;
				}
				in.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				info.valid = false;
			}
		}

		// Boxing to Long selects remove(Object), which removes the ID by value rather than by
		// position; re-adding it at the end marks it most recently used, while an invalid entry is
		// dropped from the map instead.
		this.order.remove (new Long (cardID));

		if (info.valid == false)
		{
			this.entries.remove (cardID);
		}
		else
		{
			this.order.add (cardID);
		}

		return info;
	}

	final void storeEntry (long cardID, int frame, int faceIdx, int backIdx, byte background_png[], byte face_png[])
	{
		CacheEntry entry;
		String filename;
		boolean ok = true;
		long id;

		if (this.entries.containsKey (cardID) == true)
			// check for duplicates, otherwise order.add() will duplicate.
		{
			return;
		}

		entry = new CacheEntry (this);
		entry.frame = frame;
		entry.faceIndex = faceIdx;
		entry.backIndex = backIdx;

		if (background_png != null)
		{
			filename = new String ("back_" + Long.toString (cardID) + ".png");
			try (OutputStream out = new FileOutputStream (new File (this.cacheDir, filename)))
			{
				out.write (background_png);
			}

			catch (IOException ex)
			{
				ex.printStackTrace();
				ok = false;
			}
		}

		if ( (ok) && (face_png != null))
		{
			filename = new String ("face_" + Long.toString (cardID) + ".png");
			try (OutputStream out = new FileOutputStream (new File (this.cacheDir, filename)))
			{
				out.write (face_png);
			}

			catch (IOException ex)
			{
				ex.printStackTrace();
				ok = false;
			}
		}

		if (ok)
		{
			this.entries.put (cardID, entry);
		}

		// Example: with fifteen IDs held, storing a sixteenth deletes the files of order[0], drops
		// that ID from map and list, then appends the new ID, leaving fifteen.
		if (this.order.size() == 15)
		{
			// cache is full, so remove oldest one.
			id = this.order.get (0);
			entry = this.entries.get (id);

			if (entry.backIndex >= 0)
			{
				filename = new String ("back_" + Long.toString (id) + ".png");
				new File (this.cacheDir, filename).delete();
			}

			if (entry.faceIndex >= 0)
			{
				filename = new String ("face_" + Long.toString (id) + ".png");
				new File (this.cacheDir, filename).delete();
			}

			this.entries.remove (id);

			// we also need to remove the id from the ordering array list, otherwise it's just going to grow.

			this.order.remove (new Long (id));
		}

		if (ok)
		{
			this.order.add (cardID);
		}
	}
}
