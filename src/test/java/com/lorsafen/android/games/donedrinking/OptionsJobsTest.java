/*
 * Opens the options screen from the menu and works each control as a player would. It checks both
 * the stored setting and its effect: the music's MediaPlayer volume, the window's brightness, the
 * high-score table and the statistics. Several tests restart the game to show that the settings
 * survive and are applied again on launch. Private fields of the sound manager and its tracks are
 * read through a helper that searches the class and its superclasses.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

/** The options screen as a player uses it: each control writes and applies its setting. */
public class OptionsJobsTest extends GameTestBase {

	private void openOptions() {
		device.tap(560, 300);
		device.waitMs(2500);
	}

	private SettingsService settings() {
		return ServiceLocator.getSettings();
	}

	private void restartToMenu() throws Exception {
		device.restart();
		device.waitMs(5500);
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// Walks up from the object's own class; a name found nowhere ends in a
		// NullPointerException once getSuperclass() returns null above Object.
		for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	/** The volume the menu music's MediaPlayer plays at. */
	private static float musicVolume() throws ReflectiveOperationException {
		// The first sound whose class is MusicTrack is taken as the menu music.
		for (Object sound : (List<?>) field(ServiceLocator.getSoundManager(), "sounds")) {
			if ("MusicTrack".equals(sound.getClass().getSimpleName())) {
				return Shadows.shadowOf((MediaPlayer) field(sound, "player")).getLeftVolume();
			}
		}
		throw new AssertionError("no music");
	}

	private float windowBrightness() {
		// The short wait lets the game apply a change to the window before it is read.
		device.waitMs(100);
		return device.activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void selectorsWriteTheirSettingsAndKeepThemOverRestart() throws Exception {
		startToMenu();
		openOptions();
		device.tap(720, 98); // sync scores: off
		device.tap(600, 211); // units: meters
		device.tap(400, 332); // controls: tilt
		device.waitMs(1000);
		restartToMenu();
		// Each read uses -1 as its default, so a key that was never written fails the check
		// instead of passing by chance.
		assertEquals(0, settings().getInt("sync_scores", -1));
		assertEquals(1, settings().getInt("unit_meters", -1));
		// Choosing tilt also writes control_tap as 0.
		assertEquals(0, settings().getInt("control_tap", -1));
		assertEquals(1, settings().getInt("control_tilt", -1));
	}

	@Test
	public void soundTogglesAndSlidersReachTheSoundManager() throws Exception {
		startToMenu();
		openOptions();
		device.tap(77, 74); // effects off
		device.tap(77, 166); // music off
		assertTrue(settings().getBoolean("effects_muted", false));
		assertTrue(settings().getBoolean("music_muted", false));
		// Muting sets the MediaPlayer's volume to 0, not only the stored flag.
		assertEquals(0.0f, musicVolume(), 0.0f);

		// The slider starts at x 151; a drag of 91 px gives 0.5 and one of 46 px gives 0.25, so
		// its track is about 182 px long.
		device.drag(151, 162, 242, 162); // music slider to the middle turns the music back on
		device.drag(151, 70, 197, 70); // effects slider to a quarter
		assertFalse(settings().getBoolean("music_muted", true));
		assertFalse(settings().getBoolean("effects_muted", true));
		assertEquals(0.5f, settings().getFloat("music_vol", 0), 0.01f);
		assertEquals(0.25f, settings().getFloat("effects_vol", 0), 0.01f);
		assertEquals(0.5f, musicVolume(), 0.01f);

		restartToMenu();
		// After the restart the music starts at the stored volume.
		assertEquals(0.5f, musicVolume(), 0.01f);
		assertEquals(0.25f, settings().getFloat("effects_vol", 0), 0.01f);
	}

	@Test
	public void brightnessReachesTheWindowAndKeepsOverRestart() throws Exception {
		startToMenu();
		assertEquals(1.0f, windowBrightness(), 0.001f);
		openOptions();
		device.tap(77, 258); // the system's brightness
		assertTrue(settings().getBoolean("use_system_brightness", false));
		// -1 is the window attribute's value for following the system brightness.
		assertEquals(-1.0f, windowBrightness(), 0.001f);
		device.drag(151, 254, 242, 254); // the slider to the middle takes over again
		assertFalse(settings().getBoolean("use_system_brightness", true));
		assertEquals(0.505f, windowBrightness(), 0.01f);

		restartToMenu();
		assertEquals(0.505f, windowBrightness(), 0.01f);
	}

	private void addScoreAndOpenResetDialog() {
		ServiceLocator.getHofService().addResult(50, "ANN", 12, new int[] { -1, -1, -1 }, count -> null);
		// A nonzero walk count lets the test see whether the reset also clears the statistics.
		settings().putInt("personal_total_walks", 3);
		openOptions();
		device.tap(400, 440); // Reset High Scores
		device.waitMs(1000);
		assertTrue(showing("text \"No\""));
	}

	@Test
	public void resetNoLeavesTheTable() throws Exception {
		startToMenu();
		addScoreAndOpenResetDialog();
		device.tap(507, 323); // No
		device.waitMs(1000);
		assertFalse(showing("text \"No\""));
		assertEquals(1, ServiceLocator.getHofService().getItems().length);
		assertEquals(3, settings().getInt("personal_total_walks", -1));
	}

	@Test
	public void resetYesClearsTheTableAndTheStatsAndDisablesTheButton() throws Exception {
		startToMenu();
		addScoreAndOpenResetDialog();
		device.tap(297, 323); // Yes
		device.waitMs(1000);
		assertEquals(0, ServiceLocator.getHofService().getItems().length);
		assertEquals(0, settings().getInt("personal_total_walks", -1));
		// With the table empty, the button no longer opens the dialog.
		device.tap(400, 440);
		device.waitMs(1000);
		assertFalse(showing("text \"No\""));

		device.tap(720, 440); // Back, and in again: with an empty table the button starts disabled
		device.waitMs(2500);
		openOptions();
		device.tap(400, 440);
		device.waitMs(1000);
		assertFalse(showing("text \"No\""));
	}

	@Test
	public void aboutLinkOpensTheStudioPageAndBackLeadsToTheMenu() throws Exception {
		startToMenu();
		openOptions();
		device.tap(100, 440); // About
		device.waitMs(1500);
		assertTrue(showing("text \"Done Drinking Deluxe\""));
		device.tap(400, 310); // the link
		Intent page = device.opened.get(0);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("http://www.studio.example/trackgames/android/ddd/"), page.getData());
		// Opening the page leaves the game, so resume brings it back before the next tap.
		device.resume(); // back from the browser

		device.tap(400, 390); // About's Back
		device.waitMs(1500);
		assertFalse(showing("Done Drinking Deluxe"));
		device.tap(720, 440); // Back to the menu
		device.waitMs(2500);
		assertTrue(showing("text \"Walk of Fame\""));
	}
}
