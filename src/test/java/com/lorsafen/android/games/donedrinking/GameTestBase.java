/*
 * Drives the whole game through a GameDevice that is created before each test and quit after it,
 * so every subclass starts from a first launch. The helpers build on each other: startToMenu must
 * run first, and startLevel and playToEnd expect the main menu to be showing. Between simulated
 * taps, tilts and waits, screen state is found by matching fragments of the lines that
 * device.show() lists. loop() reaches into the live game objects by reflection.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.device.GameDevice;
import com.lorsafen.android.games.hof.GameLoop;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs the real game on the stand-in device, one fresh install a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	/**
	 * Replaced in switchOn before every test, and subclasses reach all input and state through it.
	 * CustomizeTest also swaps its activity and controller in the middle of a test.
	 */
	protected GameDevice device;

	@Before
	public void switchOn() {
		device = new GameDevice();
	}

	@After
	public void switchOff() {
		device.quit();
	}

	/** Starts the game, waits for the logo to end and answers the first-run welcome with Ok. */
	protected void startToMenu() throws Exception {
		device.launch();
		device.waitMs(5500);
		device.tap(400, 450);
		device.waitMs(1500);
	}

	/** From the menu: Play, then closes the how-to-play shown on the first level. */
	protected void startLevel() {
		device.tap(200, 230);
		device.waitMs(1500);
		device.tap(400, 240);
		device.waitMs(1000);
	}

	/** Plays a level from the menu to its end, leaning hard so each try ends soon. */
	protected void playToEnd() throws Exception {
		startLevel();
		device.tilt(0, 9.8f, 0);
		// A null levelScreen marks the level as closed after its last try, and the extra 1.5 s
		// lets the next screen settle before callers inspect it.
		waitFor(() -> null == loop().levelScreen);
		device.waitMs(1500);
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	/** Lets the game run until the condition holds (at most a minute of game time). */
	protected void waitFor(Condition condition) throws Exception {
		// Makes at most 300 checks 200 ms apart; if the condition never holds, the loop just ends
		// and the caller's next assertion reports it.
		for (int i = 0; i < 300 && !condition.holds(); i++) {
			device.waitMs(200);
		}
	}

	/** The text of the first visible object whose line contains the fragment. */
	protected String text(String fragment) {
		String line = device.show().stream().filter(l -> l.contains(fragment)).findFirst().orElse("text \"\"");
		// Takes everything after the first text " up to the last character, so the matching line
		// must end with the closing quote; a line ending in text "3" gives 3, and with no match
		// the fallback line gives an empty text.
		return line.substring(line.indexOf("text \"") + 6, line.length() - 1);
	}

	/** The running game's screen loop. */
	protected DrinkingGameLoop loop() throws ReflectiveOperationException {
		// Nothing is cached: each call goes from the activity through its thread again, so it sees
		// whichever screens the loop holds at that moment.
		return (DrinkingGameLoop) GameDevice.fieldOfType(GameDevice.fieldOfType(device.activity, Thread.class), GameLoop.class);
	}

	protected boolean showing(String fragment) {
		return device.show().stream().anyMatch(line -> line.contains(fragment));
	}
}
