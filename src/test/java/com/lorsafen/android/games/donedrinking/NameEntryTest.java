/*
 * Finishes a game whose score enters the local table, then types on the on-screen keyboard. It
 * checks what the name label shows, what the high-score service stores and which row is
 * highlighted. It also checks the eight-character limit, the refusal sound (read from the effect's
 * private stream id), and that a name made only of spaces cannot be entered.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.hof.ServiceLocator;

import java.lang.reflect.Field;

import org.junit.Test;

/** The on-screen keyboard after a game whose score enters the local table. */
public class NameEntryTest extends GameTestBase {
	private static final String NAME = "0,-35 depth 62";

	/** Taps the key in the top letter row (Q W E R T Y U I O P) at the given place. */
	private void topRow(int key) {
		// Keys are 72 px apart starting from x 76: key 0 taps at 76 (Q) and key 8 taps at 652 (O).
		device.tap(76 + 72 * key, 219);
	}

	@Test
	public void typedNameIsSavedAndItsRowHighlighted() throws Exception {
		startToMenu();
		playToEnd();
		topRow(0);
		topRow(1);
		device.tap(60, 369); // Shift
		device.tap(112, 294); // A
		device.tap(173, 439); // 123
		topRow(0);
		// Shift makes the next letter lower case, and 123 turns the top row into digits, so Q's
		// key gives 1.
		assertEquals("QWa1", text(NAME));
		device.tap(753, 369); // Erase
		assertEquals("QWa", text(NAME));
		device.tap(627, 439); // Enter
		waitFor(() -> null != loop().hofScreen);
		device.waitMs(1500);

		assertEquals("QWa", ServiceLocator.getHofService().getItems()[0].name);
		MenuButton row = loop().hofScreen.localScoreList.current;
		assertTrue(row.pressed);
		assertEquals(1, row.getPointerId());
		assertTrue(showing("text \"QWa\""));
	}

	@Test
	public void ninthCharacterAndANameOfSpacesAreRefused() throws Exception {
		startToMenu();
		playToEnd();
		for (int key = 0; key < 8; key++) {
			topRow(key);
		}
		// The refusal sound has not played before the ninth key.
		assertEquals(0, stream(loop().keyboardDialog.neaSound));
		topRow(8);
		assertEquals("QWERTYUI", text(NAME));
		assertNotEquals(0, stream(loop().keyboardDialog.neaSound));

		for (int key = 0; key < 8; key++) {
			device.tap(753, 369); // Erase
		}
		device.tap(400, 439); // Space
		// With only a space typed, Enter does nothing, so the dialog stays and no result is
		// stored.
		device.tap(627, 439); // Enter, disabled
		device.waitMs(1500);
		assertNotNull(loop().keyboardDialog);
		assertEquals(0, ServiceLocator.getHofService().getItems().length);
	}

	/** The sound effect's playing stream, 0 when it was never started. */
	private static int stream(AudioPlayer effect) throws ReflectiveOperationException {
		Field stream = effect.getClass().getDeclaredField("streamId");
		stream.setAccessible(true);
		return (Integer) stream.get(effect);
	}
}
