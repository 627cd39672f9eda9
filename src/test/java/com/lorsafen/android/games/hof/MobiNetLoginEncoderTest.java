/*
 * Checks that MobiNetLoginEncoder.buildLoginCredentials turns a hex device id into a 40-digit
 * deviceId and an encoded key, and that it rejects ids of the wrong length.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobiNetLoginEncoderTest {
	@Test
	public void encodesTheAndroidIdIntoUsernameAndPassword() {
		// Read as HofManager.sendAuthRequest reads it
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"9774d56d682e549c");
		LoginCredentials login = MobiNetLoginEncoder.buildLoginCredentials(Settings.Secure.getString(
				RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
		// Left-padded with zeros to 40 upper-case hex digits; the password is each byte XOR the key phrase, nibbles swapped
		assertEquals("0000000000000000000000009774D56D682E549C", login.deviceId);
		assertEquals("C3B65697D2078627163756D25A446B5090C5722A", login.encodedKey);

		LoginCredentials longest = MobiNetLoginEncoder.buildLoginCredentials("ABCDEF0123456789ABCDEF0123456789ABCDEF01");
		// An id of exactly 40 digits is kept as given.
		assertEquals("ABCDEF0123456789ABCDEF0123456789ABCDEF01", longest.deviceId);
		assertEquals("796AA887E053F0BFACEBA8C21157401EACFBC9F3", longest.encodedKey);

		// A 7-digit id and a 41-digit id both throw IllegalArgumentException.
		for (String id : new String[] { "1234567", "ABCDEF0123456789ABCDEF0123456789ABCDEF012" }) {
			try {
				MobiNetLoginEncoder.buildLoginCredentials(id);
				fail(id);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
