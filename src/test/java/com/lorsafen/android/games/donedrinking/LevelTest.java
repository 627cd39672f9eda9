/*
 * Plays levels through to their end and checks what a level leaves behind: the tries counting
 * down, the direction of the lean, the distance label in feet or metres, and the stored
 * statistics. It also checks that pausing mutes the music, that returning counts down, and what
 * the share button sends. Labels are found by position-and-depth fragments, while the walker, the
 * dialogs and the sounds are read from the live loop.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Shadows;

public class LevelTest extends GameTestBase {
	/**
	 * Fragments that pick out the tries-left label, the distance label and the countdown sprite
	 * among the device.show() lines.
	 */
	private static final String TRIES = "780,22 depth 190";
	private static final String DISTANCE = "215,18 depth 220";
	private static final String COUNTDOWN = "400,240 depth 100001 size";

	@Test
	public void threeFallsEndTheGameWithTheScoreInFeetAndTheStatsKept() throws Exception {
		startToMenu();
		startLevel();
		assertEquals("3", text(TRIES));
		device.tilt(0, 9.8f, 0); // tilt is on by default: the walker leans right and falls
		waitFor(() -> "2".equals(text(TRIES)));
		// A positive angle confirms the walker fell to the right, the side the tilt pushes
		// towards.
		assertTrue(loop().levelScreen.character.getAngle() > 0.5);
		waitFor(() -> "0".equals(text(TRIES)));
		String distance = text(DISTANCE);
		waitFor(() -> null == loop().levelScreen);
		device.waitMs(1500);

		SettingsService settings = ServiceLocator.getSettings();
		int tenthsOfMetre = settings.getInt("last_score");
		assertTrue(tenthsOfMetre > 0);
		// The stored score is in tenths of a metre; for example, 100 gives (int) 328.08 = 328
		// tenths of a foot, which the label must show as 32.8 ft.
		int tenthsOfFoot = (int) (tenthsOfMetre * 3.2808399);
		assertEquals(tenthsOfFoot / 10 + "." + tenthsOfFoot % 10 + " ft", distance);
		assertEquals(3, settings.getInt("personal_total_walks"));
		assertEquals(50 * tenthsOfMetre, settings.getInt("personal_total_distance"));
		assertTrue(settings.getInt("personal_shortest_walk") <= settings.getInt("personal_longest_walk"));
		assertTrue(settings.getInt("personal_total_time") > 0);
		// the first score enters the empty local table: name entry follows
		assertNotNull(loop().keyboardDialog);
		assertTrue(showing("text \"PLAYER\""));
	}

	@Test
	public void tapZonesPushTheWalkerInMetresAndMenuLeaves() throws Exception {
		startToMenu();
		// Written after the menu is up but before Play, so the level starts with tap control and
		// metres.
		ServiceLocator.getSettings().putInt("control_tilt", 0);
		ServiceLocator.getSettings().putInt("unit_meters", 1);
		startLevel();
		device.tilt(0, 9.8f, 0); // tilt is off: no effect
		// Each pass taps the left zone once; the loop stops as soon as a try is lost, or after 60
		// taps.
		for (int i = 0; i < 60 && "3".equals(text(TRIES)); i++) {
			device.tap(60, 410); // left tap zone
		}
		assertEquals("2", text(TRIES));
		// A negative angle shows that the taps made the walker fall, and that it fell to the left.
		assertTrue(loop().levelScreen.character.getAngle() < -0.5);
		assertTrue(text(DISTANCE).endsWith(" m"));

		device.tap(50, 105); // Menu
		device.waitMs(1500);
		assertNull(loop().levelScreen);
		// Five text buttons mean the main menu is back.
		assertEquals(5, device.show().stream().filter(line -> line.startsWith("TextButton")).count());
	}

	@Test
	public void leavingMutesTheMusicAndReturningCountsDown() throws Exception {
		startToMenu();
		startLevel();
		device.waitMs(1000);
		assertTrue(musicVolume() > 0);
		device.pause();
		device.waitMs(500);
		assertEquals(0, musicVolume(), 0);
		device.resume();
		// The distance is read as soon as the countdown appears; it must stay the same while the
		// countdown runs and change once play goes on.
		waitFor(() -> showing(COUNTDOWN)); // ready
		String distance = text(DISTANCE);
		device.waitMs(1000);
		assertTrue(showing(COUNTDOWN)); // ready, go
		assertEquals(distance, text(DISTANCE));
		waitFor(() -> !showing(COUNTDOWN));
		device.waitMs(500);
		assertFalse(distance.equals(text(DISTANCE)));
		assertTrue(musicVolume() > 0);
	}

	@Test
	public void shareStoresTheScreenAndOffersToSendIt() throws Exception {
		startToMenu();
		startLevel();
		waitFor(() -> showing("ImageSprite at 750,65 depth 170")); // the share button slides in
		device.tap(750, 95);
		waitFor(() -> !device.opened.isEmpty()); // the device leaves the game for the chooser
		Intent chooser = device.opened.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream points into the device's media store for external images, where the
		// screen was saved.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/"));
	}

	private float musicVolume() throws Exception {
		// The level's background track keeps its MediaPlayer in a private player field, and the
		// Robolectric shadow reports the volume last set on it.
		Object track = loop().levelScreen.sounds.get("background");
		Field player = track.getClass().getDeclaredField("player");
		player.setAccessible(true);
		return Shadows.shadowOf((MediaPlayer) player.get(track)).getLeftVolume();
	}
}
