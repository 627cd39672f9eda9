/*
 * Builds a four-entry resource pack in memory, zips it into a temporary APK as an asset, and
 * checks how ResourcePackage reads a raw entry, an image, a font and an atlas from it. build fills
 * the shared little-endian buffer entry by entry, then goes back to write the header and offset
 * table at the start. The test installs a do-nothing GL10 before build, so texture calls made
 * while reading have somewhere to go. Expected sizes are worked out from the frame arrays written
 * in build.
 */
package com.lorsafen.android.games.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Reads a pack built here (layout in NOTES.md): raw 0, image 1, font 2, atlas 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcePackageTest {
	/**
	 * Shared by frames and build; 64 KiB holds the whole pack, and the little-endian order applies
	 * to every putShort and putInt.
	 */
	private final ByteBuffer out = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);

	private static byte[] png(int w, int h) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
		return b.toByteArray();
	}

	/** Header of types 2 and 4; frames[i] = {srcX, srcY, srcW, srcH, offsetX, offsetY, originalW}. */
	private void frames(int type, int w, int h, int[][] frames) {
		// Common entry head: the type as a short, then a zero short and five zero ints, the same
		// head the image entry gets in build.
		out.putShort((short) type).putShort((short) 0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
		// Then a zero short, followed by the frame count and the texture width and height, each as
		// a short.
		out.putShort((short) 0).putShort((short) frames.length).putShort((short) w).putShort((short) h);
		for (int[] f : frames) {
			// Each frame is nine shorts: a zero, the seven values of f, and srcH again.
			out.putShort((short) 0);
			for (int v : f) {
				out.putShort((short) v);
			}
			out.putShort((short) f[3]);
		}
		// Two zero ints, then a blank PNG of w by h that becomes the texture.
		out.putInt(0).putInt(0).put(png(w, h));
	}

	private ResourcePackage build() throws Exception {
		// 12 header bytes (length, entry count, zero) plus one int offset per entry, so entries
		// start at byte 28 and each offset counts from there; the first is 0.
		int table = 12 + 4 * 4;
		int[] offsets = new int[4];
		out.position(table);
		offsets[0] = out.position() - table;
		// Raw entry: type 0, a zero short, a zero int, the length 3 and the three data bytes.
		out.putShort((short) 0).putShort((short) 0).putInt(0).putInt(3).put(new byte[] { 7, 8, 9 });
		offsets[1] = out.position() - table;
		out.putShort((short) 1).putShort((short) 0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).put(png(30, 20));
		offsets[2] = out.position() - table;
		frames(2, 32, 16, new int[][] { { 0, 0, 1, 12, 0, 0, 5 }, { 4, 0, 8, 12, 1, 2, 9 } });
		// Font tail: a zero int, the characters of the two frames in frame order (' ' then 'A'),
		// then 2, which the test reads as the extra advance of every glyph.
		out.putInt(0).putShort((short) ' ').putShort((short) 'A').putInt(2).putInt(0);
		offsets[3] = out.position() - table;
		frames(4, 64, 32, new int[][] { { 0, 0, 20, 10, 0, 0, 20 }, { 20, 0, 24, 10, 3, 4, 24 } });
		// The position after the last entry is the pack's total size; it goes first in the header
		// and sets how much is zipped.
		int length = out.position();
		out.position(0);
		out.putInt(length).putInt(4).putInt(0);
		for (int offset : offsets) {
			out.putInt(offset);
		}
		File apk = File.createTempFile("pack", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/t.pck"));
			// Only the first length bytes go into the zip, not the whole 64 KiB array.
			zip.write(out.array(), 0, length);
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// The wrapper hands ResourcePackage this AssetManager, so "t.pck" resolves to the zipped
		// assets/t.pck.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		return new ResourcePackage(context, "t.pck");
	}

	@Test
	public void readsEachEntryType() throws Exception {
		// Every call on the proxy does nothing and returns null.
		Scene.setGL((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null));
		ResourcePackage pack = build();

		assertArrayEquals(new byte[] { 7, 8, 9 }, pack.getRawEntry(0).data);
		// Entry 1 is an image, so asking for it as raw gives null.
		assertNull(pack.getRawEntry(1));

		Mesh image = pack.getTextureRegion(1);
		assertEquals(30f, image.getWidth(), 0f);
		assertEquals(20f, image.getHeight(), 0f);
		assertEquals(1, image.getVertexCount());
		assertEquals(image.getTexture(), pack.loadImage(1));
		// This first slice is discarded; the next line checks the mesh after it.
		MeshFactory.sliceMesh(image, 0);
		assertEquals(30f, MeshFactory.sliceMesh(image, 0).getWidth(), 0f); // slicing leaves the quad as it was

		SpriteSheet font = pack.getDrawable(2);
		assertEquals(7f, font.regions.get(' ').advance, 0f); // original width 5 + extra advance 2
		// 'A' frame: originalW 9 plus 2.
		assertEquals(11f, font.regions.get('A').advance, 0f);
		// srcX 4 plus srcW 8.
		assertEquals(12, font.regions.get('A').right);
		assertEquals(2f, font.regions.get('A').offsetY, 0f);

		Mesh atlas = pack.getTextureRegion(3);
		assertEquals(2, atlas.getVertexCount());
		assertEquals(64f, atlas.getWidth(), 0f);
		Mesh second = MeshFactory.sliceMesh(atlas, 1);
		assertEquals(27f, second.getWidth(), 0f); // offsetX 3 + width 24
		// offsetY 4 plus srcH 10.
		assertEquals(14f, second.getHeight(), 0f);
		// The first texture coordinate is srcX 20 over the texture width 64.
		assertEquals(20f / 64f, second.getTexCoordBuffer(0).get(0), 1e-6f);
	}
}
