/*
 * Checks that ServiceLocator refuses to return services that were never registered, and refuses
 * null arguments when registering.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ServiceLocatorTest {

	@Test
	public void refusesMissingAndNullServices() {
		// The locator keeps its services in static state that other tests fill through
		// registerServices, so it is cleared first.
		ServiceLocator.clearServices();
		assertThrows(IllegalStateException.class, ServiceLocator::getSettings);
		assertThrows(IllegalStateException.class, ServiceLocator::getPrimarySettings);
		assertThrows(IllegalStateException.class, ServiceLocator::getSoundManager);
		assertThrows(IllegalStateException.class, ServiceLocator::getHofService);
		assertThrows(IllegalStateException.class, ServiceLocator::getCameraManager);
		assertThrows(IllegalStateException.class, ServiceLocator::getAsyncHttpService);
		assertThrows(IllegalStateException.class, ServiceLocator::getPowerManager);
		assertThrows(IllegalArgumentException.class, () -> ServiceLocator.setPrimarySettings(null));
		assertThrows(IllegalArgumentException.class,
				() -> ServiceLocator.registerServices(null, null, null, null, null, null, null));
	}
}
