package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.device.GameDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs the real game on the stand-in device, one fresh install a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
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

	protected boolean showing(String fragment) {
		return device.show().stream().anyMatch(line -> line.contains(fragment));
	}
}
