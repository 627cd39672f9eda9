/*
 * Checks SettingsStore on Robolectric. Values must survive perform() closing the store and a new
 * store opening under the same name, and runTransaction must apply its puts together or not at
 * all.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storesEachTypeUnderItsOwnNameAndKeepsItAfterReopening() {
		SettingsStore store = new SettingsStore(context, "UNIT");
		// Each type has its own slot under a key, so these puts to v do not overwrite one another;
		// only the second putInt replaces the first, giving 6.
		assertTrue(store.putInt("v", 5));
		assertTrue(store.putFloat("v", 1.5f));
		assertTrue(store.putString("v", "text"));
		assertTrue(store.putBoolean("v", true));
		assertTrue(store.putInt("v", 6));
		// While a store of a name is open, opening another of that name throws; perform() releases
		// the name.
		assertThrows(RuntimeException.class, () -> new SettingsStore(context, "UNIT"));
		store.perform();

		store = new SettingsStore(context, "UNIT");
		assertEquals(6, store.getInt("v"));
		assertEquals(1.5f, store.getFloat("v", 0f), 0f);
		assertEquals("text", store.getString("v"));
		assertTrue(store.getBoolean("v", false));
		// A missing int gives the supplied default; a missing string, read with no default
		// argument, gives an empty string.
		assertEquals(3, store.getInt("missing", 3));
		assertEquals("", store.getString("missing"));
		store.putBoolean("v", false);
		assertFalse(store.getBoolean("v", true));
		store.perform();
	}

	@Test
	public void transactionCommitsWholeOrNothing() {
		SettingsStore store = new SettingsStore(context, "UNIT_TX");
		try {
			store.runTransaction(s -> s.putInt("a", 1) && s.putString("b", "one"));
			assertEquals(1, store.getInt("a"));
			// An exception from the body ends the transaction with the put to a undone, and the
			// exception reaches the caller.
			assertThrows(IllegalStateException.class, () -> store.runTransaction(s -> {
				s.putInt("a", 2);
				throw new IllegalStateException("stop");
			}));
			assertEquals(1, store.getInt("a"));
			// Beginning a transaction inside another throws IllegalStateException.
			assertThrows(IllegalStateException.class, () -> store.runTransaction(s -> {
				s.runTransaction(inner -> true);
				return true;
			}));
			assertThrows(IllegalArgumentException.class, () -> store.runTransaction(null));
		} finally {
			// Runs in finally so UNIT_TX is released even when an assertion fails.
			store.perform();
		}
	}
}
