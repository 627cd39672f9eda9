/*
 * Launches the game and checks the product configuration written to the primary settings on first
 * run, then changes one value and restarts to show that the configuration is not written again.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.donedrinking.GameTestBase;

import org.junit.Test;

public class FirstRunConfigTest extends GameTestBase {

	@Test
	public void firstRunWritesTheProductConfigurationOnce() throws Exception {
		device.launch();
		device.waitMs(1000);
		// These values and the GLB_CONFIGURED flag come from the launch alone.
		SettingsService framework = ServiceLocator.getPrimarySettings();
		assertEquals(34, framework.getInt("GLB_PRODUCT_ID"));
		assertEquals("1.0", framework.getString("GLB_GAME_VERSION"));
		assertEquals(3, framework.getInt("GLB_CONTENT_SET_SIZE", -1));
		assertTrue(framework.getBoolean("GLB_CONFIGURED", false));

		framework.putInt("GLB_PRODUCT_ID", 99);
		device.restart();
		device.waitMs(1000);
		// 99 survives the restart, so the first-run write does not repeat once the game is
		// configured.
		assertEquals(99, ServiceLocator.getPrimarySettings().getInt("GLB_PRODUCT_ID"));
	}
}
