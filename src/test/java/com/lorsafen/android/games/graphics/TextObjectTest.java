/*
 * Tests TextObject layout against a hand-built SpriteSheet: widths, heights, wrapping, newlines
 * and alignment, read back from getWidth, getHeight and vertexBuffer. A proxy GL10 records the
 * index count of each glDrawElements, hands out texture names 1, 2, ... and tracks the last bound
 * texture, so draw calls can be checked without a device.
 */
package com.lorsafen.android.games.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextObjectTest {
	/**
	 * Index count of each glDrawElements call, in call order.
	 */
	private final List<Integer> drawn = new ArrayList<>();
	/**
	 * names is the last texture name handed out; bound is the last texture passed to
	 * glBindTexture.
	 */
	private int names, bound;

	private static Glyph glyph(int width, float advance) {
		Glyph g = new Glyph();
		g.right = width;
		g.bottom = 16;
		g.advance = advance;
		return g;
	}

	/** 'a' is 8 wide and advances 10, ' ' advances 5; lines are 20 apart and 16 high. */
	private SpriteSheet font() {
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if ("glDrawElements".equals(method.getName())) {
						// args[1] of glDrawElements is its index count.
						drawn.add((Integer) args[1]);
					} else if ("glGenTextures".equals(method.getName())) {
						((int[]) args[1])[0] = ++names;
					} else if ("glBindTexture".equals(method.getName())) {
						bound = (Integer) args[1];
					}
					return null;
				});
		Scene.setGL(gl);
		SpriteSheet font = new SpriteSheet();
		font.texture = new Texture(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		font.regions.put('a', glyph(8, 10));
		font.regions.put(' ', glyph(0, 5));
		font.lineAdvance = 20;
		font.lineHeight = 16;
		return font;
	}

	@Test
	public void laysOutWrapsBreaksAndAlignsLines() {
		SpriteSheet font = font();
		TextObject text = new TextObject(0, 0, 0, font, "aa aa?");
		// 10 + 10 + 5 + 10 for the advances, plus 8, the width of the last 'a'.
		assertEquals(43f, text.getWidth(), 0f); // the unknown '?' is skipped
		assertEquals(16f, text.getHeight(), 0f);
		text.draw(Scene.gl);
		// Six indices per quad.
		assertEquals(Integer.valueOf(4 * 6), drawn.get(drawn.size() - 1)); // one quad a letter, none for the space

		text.setMaxWidth(30);
		// 43 exceeds 30, so the text breaks at the space into two lines of "aa", each 10 + 8 wide;
		// the height is lineAdvance 20 plus lineHeight 16.
		assertEquals(18f, text.getWidth(), 0f); // wrapped at the space
		assertEquals(36f, text.getHeight(), 0f);
		// Each letter takes 12 floats, so index 24 is the x and 25 the y of the third letter.
		assertEquals(0f, text.vertexBuffer.get(2 * 12), 0f); // third letter starts the second line
		assertEquals(20f, text.vertexBuffer.get(2 * 12 + 1), 0f);

		text.setMaxWidth(Float.MAX_VALUE);
		text.setText("aaaa\naa");
		text.setAlign(3);
		assertEquals(36f, text.getHeight(), 0f);
		// The first line is 10 * 3 + 8 = 38 wide and the second 18; with align 3 the second line
		// is shifted by half the difference.
		assertEquals(10f, text.vertexBuffer.get(4 * 12), 0f); // (38 - 18) / 2
		assertEquals(38f, text.getWidth(), 0f);
		// 40 still fits the 38-wide first line.
		text.setMaxWidth(40);
		assertEquals(36f, text.getHeight(), 0f); // the line after the newline starts again from 0
	}

	@Test
	public void drawsWithItsFontAfterAnotherTextureIsMade() {
		TextObject text = new TextObject(0, 0, 0, font(), "a");
		text.draw(Scene.gl);
		int fontTexture = bound;
		// This texture takes the next name and may change what is bound; the second draw must bind
		// the font's texture again.
		new Texture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		text.draw(Scene.gl);
		assertEquals(fontTexture, bound);
	}

	@Test
	public void detachesFromItsParent() {
		TextObject child = new TextObject(), parent = new TextObject();
		// The parent sits at x 10, so a child that was still attached would map its origin to 10.
		parent.setPosition(10, 0);
		child.setParent(parent);
		child.setParent(null);
		float[] p = { 0, 0 };
		child.localToWorld(p);
		assertEquals(0f, p[0], 0f);
	}
}
