/*
 * Checks that a TouchStatePool scales positions and deltas only of the states it handed out.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchStatePoolTest {

	@Test
	public void scalesOnlyItsOwnTouchesToTheScene() {
		TouchStatePool pool = new TouchStatePool();
		TouchState own = pool.obtain();
		pool.set(own, true, true, 0, 0.5f, 0.25f, 1, 0.1f, 0.5f);
		// Each value is multiplied by the width or the height: 0.5 × 800 = 400, 0.25 × 480 = 120,
		// 0.1 × 800 = 80 and 0.5 × 480 = 240.
		pool.scale(own, 800, 480);
		assertEquals(400f, own.getX(), 1e-3f);
		assertEquals(120f, own.getY(), 1e-3f);
		assertEquals(80f, own.getDeltaX(), 1e-3f);
		assertEquals(240f, own.getDeltaY(), 1e-3f);

		TouchStatePool other = new TouchStatePool();
		TouchState foreign = other.obtain();
		other.set(foreign, true, true, 0, 0.5f, 0.5f, 1, 0, 0);
		pool.scale(foreign, 800, 480);
		assertEquals(0.5f, foreign.getX(), 0f);
	}
}
