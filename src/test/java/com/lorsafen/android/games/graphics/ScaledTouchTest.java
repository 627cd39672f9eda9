/*
 * Checks that a scaled ImageSprite in a Scene takes taps only inside its drawn, scaled bounds,
 * using a do-nothing GL10 and a TouchState filled in by hand.
 */
package com.lorsafen.android.games.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaledTouchTest {
	/**
	 * Counts calls of the button's listener.
	 */
	private int taps;

	@Test
	public void aButtonScaledDownIsHitOnlyWhereItIsDrawn() {
		Scene.setGL((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null));
		// The camera button of CharacterEditScreen (80x80, pivot 1,0.5 at 350,150) as PanelEntryListener
		// leaves it: scaled to 0.8, it covers x 286..350.
		ImageSprite button = new ImageSprite(MeshFactory.createQuadMesh(
				new Texture(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888))), 350, 150, 0);
		button.setPivot(1, 0.5f);
		// 80 times 0.8 is 64, so with the pivot at the right edge and vertical middle the button
		// spans x 286..350 and y 118..182.
		button.setScale(0.8f, 0.8f);
		button.setCaptured(true);
		button.setListener(() -> taps++);
		Scene scene = new Scene();
		scene.add(button, 0);
		TouchStatePool pool = new TouchStatePool();
		TouchState touch = pool.obtain();

		// Coordinates go in as fractions of 800 by 480; this point is 290,150, inside the button.
		pool.set(touch, true, true, 0, 290 / 800f, 150 / 480f, 1, Float.NaN, Float.NaN);
		scene.handleEvent(touch);
		assertEquals(1, taps);
		// x 280 lies left of 286.
		pool.set(touch, true, true, 0, 280 / 800f, 150 / 480f, 1, Float.NaN, Float.NaN);
		scene.handleEvent(touch);
		// y 190 lies past 182, so neither of these two touches reaches the listener.
		pool.set(touch, true, true, 0, 320 / 800f, 190 / 480f, 1, Float.NaN, Float.NaN);
		scene.handleEvent(touch);
		assertEquals(1, taps);
	}
}
