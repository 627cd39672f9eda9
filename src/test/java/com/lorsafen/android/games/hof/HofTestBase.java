/*
 * Gives each hall-of-fame test a fresh settings store and HofManager, then releases them and
 * clears the registered services after the test.
 */
package com.lorsafen.android.games.hof;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A HofManager on Robolectric's SQLite, set up as GameThread.run does on the first run (content sets of 3). */
@RunWith(RobolectricTestRunner.class)
public abstract class HofTestBase {
	protected SettingsStore framework;
	protected HofManager hof;

	@Before
	public void openHallOfFame() {
		framework = new SettingsStore(RuntimeEnvironment.getApplication(), "ANDROID_FRAMEWORK");
		// The store is registered and holds the configuration before HofManager is constructed.
		ServiceLocator.setPrimarySettings(framework);
		ResponseInfo config = new ResponseInfo();
		config.productId = 1;
		config.gameVersion = "1.0";
		config.contentSetSize = 3;
		framework.runTransaction(new ConfigWriter(config));
		hof = new HofManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void closeHallOfFame() {
		// Both perform calls run before clearServices, so the next test starts with no registered
		// settings.
		hof.perform();
		framework.perform();
		ServiceLocator.clearServices();
	}
}
