/*
 * Taps through the main menu and checks that each button reaches its screen, judged by a title
 * shown there. It also checks that How to play lies over the menu and leaves on a tap, and that
 * the wheel sprite's rotation follows the device's tilt.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu as a player uses it: its buttons, How to play and the tilting wheels. */
public class MenuJobsTest extends GameTestBase {

	private void tapAndWait(float x, float y) {
		device.tap(x, y);
		// The 2.5 s wait covers the menu's fade-out and the next screen's entry.
		device.waitMs(2500);
	}

	@Test
	public void eachButtonFadesOutAndOpensItsScreen() throws Exception {
		startToMenu();
		tapAndWait(560, 300); // Preferences
		assertTrue(showing("text \"Sync scores\""));
		tapAndWait(720, 440); // its Back
		tapAndWait(240, 300); // Walk of Fame
		assertTrue(showing("text \"Local High Score\""));
		tapAndWait(320, 410); // its Menu
		tapAndWait(400, 370); // Customize
		assertTrue(showing("text \"Select character\""));

		// A restart brings back the menu without leaving the Customize screen first.
		device.restart();
		device.waitMs(5500);
		tapAndWait(200, 230); // Play
		assertTrue(showing("text \"Tries Left:\""));
	}

	@Test
	public void howToPlayOpensOverTheMenuAndATapBouncesItOut() throws Exception {
		startToMenu();
		device.tap(600, 230);
		device.waitMs(1500);
		assertTrue(showing("text \"How To Play\""));
		assertTrue(showing("text \"Walk of Fame\""));
		device.tap(400, 240);
		device.waitMs(1500);
		assertFalse(showing("How To Play"));
		tapAndWait(560, 300); // the menu answers again
		assertTrue(showing("text \"Sync scores\""));
	}

	private float wheelRotation() {
		String wheel = device.show().stream().filter(line -> line.startsWith("ImageSprite at 400,0 depth 200"))
				.findFirst().get();
		// Only the whole-number part is kept, so rotation -57.3 gives -57; a line without a
		// rotation counts as 0.
		return wheel.contains("rotation") ? Float.parseFloat(wheel.replaceAll(".* rotation (-?\\d+).*", "$1")) : 0;
	}

	@Test
	public void wheelsSwingWithTheTilt() throws Exception {
		startToMenu();
		device.tilt(0, 9.8f, 0); // tipped towards the player: the wheel settles near -58 degrees
		device.waitMs(4000);
		// Passes for any rotation from -70 to -46.
		assertEquals(-58, wheelRotation(), 12);
		device.tilt(0, -9.8f, 0); // tipped away: it swings over to the other side
		device.waitMs(4000);
		assertTrue(wheelRotation() > 30);
	}
}
