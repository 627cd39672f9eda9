/*
 * Launches the game fresh and checks four things in order: the full-screen logo at 1 s with no
 * menu yet, the welcome by 5.5 s, that choosing "off" there writes sync_scores as 0, and that
 * after a restart the menu comes up with no welcome.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.hof.ServiceLocator;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void logoThenMenuAndTheWelcomeChoiceIsKept() throws Exception {
		device.launch();
		device.waitMs(1000);
		assertTrue(showing("ImageSprite at 0,0 depth 0 size 800x480"));
		assertFalse(showing("TextButton"));
		device.waitMs(4500);
		assertTrue(showing("text \"Welcome!\""));
		device.tap(600, 340); // the selector's "off"
		device.tap(400, 450); // Ok
		device.waitMs(1500);
		assertFalse(showing("Welcome!"));
		assertEquals(5, device.show().stream().filter(line -> line.startsWith("TextButton")).count());
		// The default of 1 means the check only passes if 0 was written.
		assertEquals(0, ServiceLocator.getSettings().getInt("sync_scores", 1));

		device.restart();
		device.waitMs(5500);
		assertFalse(showing("Welcome!"));
		assertEquals(5, device.show().stream().filter(line -> line.startsWith("TextButton")).count());
	}
}
