/*
 * Syncs the score screen's Global tab with a HofServer started for each test. It checks the
 * requests the server receives, the results and face images submitted, and the notices shown.
 * storeResult puts results straight into the high-score service, and syncFromScoreScreen goes from
 * the menu to the Global tab, which starts the sync. requestNames flattens the recorded requests
 * into one string, so a whole sequence can be compared in one assertion.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lorsafen.android.device.HofServer;
import com.lorsafen.android.games.hof.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** The online hall of fame: the score screen synced with the stand-in server on loopback. */
public class OnlineHofTest extends GameTestBase {
	/**
	 * Kept so that serverOff can undo tests that change the default locale.
	 */
	private static final Locale LOCALE = Locale.getDefault();
	private HofServer server;
	private byte[] face;

	@Before
	public void serverOn() throws ReflectiveOperationException {
		server = new HofServer();
		server.start();
		// JUnit runs the base class's @Before first, so the device already exists when its server
		// URL is set.
		device.setServerUrl(server.getBaseUrl());
	}

	@After
	public void serverOff() {
		server.stop();
		// This runs before the base class's @After quits the device.
		Locale.setDefault(LOCALE);
	}

	/** A finished game as name entry stores it: built-in character and floor, or a custom face. */
	private long storeResult(int score, String name, long ms, int faceId) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 16x16 PNG; its bytes are kept in face so tests can compare them with the
		// upload's size.
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		face = png.toByteArray();
		return ServiceLocator.getHofService().addResult(score, name, ms, new int[] { -1, faceId, -1 }, type -> face);
	}

	/** Menu, Walk of Fame, then the Global tab, which syncs. */
	private void syncFromScoreScreen() {
		device.tap(240, 300);
		device.waitMs(2000);
		device.tap(75, 237);
		device.waitMs(1500);
	}

	private String requestNames() {
		// A request that has a period gets it appended, so getHoF with period 16 reads getHoF16.
		return server.requests.stream().map(r -> r.get("request") + (r.containsKey("period") ? r.get("period") : ""))
				.collect(Collectors.joining(" "));
	}

	@Test
	public void firstSyncRegistersSubmitsTheBestResultAndShowsTheNameNotice() throws Exception {
		// With the German default locale the decimal mark is a comma, which the submitted time
		// must not use.
		Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
		startToMenu();
		long before = System.currentTimeMillis();
		storeResult(120, "Low", 9000, -1);
		storeResult(2519, "Ann Lee", 42500, -1);
		syncFromScoreScreen();

		// then the card of the selected row loads its content set
		assertEquals("doRegister getContentIds submitGameResult submitContentIds getHoF1 getHoF2 getHoF4 getHoF8 getHoF16 getContent",
				requestNames());
		// Only the better result, 2519, goes out on the first sync, and its 42500 ms is sent as
		// seconds: 42.500000.
		Map<String, String> result = server.results.get(0);
		assertEquals("2519", result.get("score"));
		assertEquals("42.500000", result.get("time"));
		assertEquals("Ann Lee", result.get("alias"));
		long timestamp = Long.parseLong(result.get("timestamp"));
		assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
		// The submitted result is first among the items and marked synced; the lower one is not
		// synced yet.
		assertTrue(ServiceLocator.getHofService().getItems()[0].isSynced);
		assertFalse(ServiceLocator.getHofService().getItems()[1].isSynced);
		assertTrue(showing("PLAYER NAME DISPLAY"));
		assertTrue(showing("text \"Ann Lee\""));

		// The next start logs in, sends the remaining result and shows no notice
		device.restart();
		device.waitMs(5500);
		// Cleared after the restart so that only the second sync's requests are compared.
		server.requests.clear();
		syncFromScoreScreen();
		assertEquals("doLogin submitGameResult submitContentIds getHoF1 getHoF2 getHoF4 getHoF8 getHoF16 getContent", requestNames());
		assertEquals("Low", server.results.get(1).get("alias"));
		assertEquals("9.000000", server.results.get(1).get("time"));
		assertFalse(showing("PLAYER NAME DISPLAY"));
	}

	@Test
	public void customFaceIsUploadedAndEachPeriodTabShowsItsListWithTheCardFromTheCache() throws Exception {
		startToMenu();
		storeResult(800, "Face", 20000, 5);
		syncFromScoreScreen();
		// The custom face is uploaded once and arrives with exactly the stored byte count.
		assertEquals(requestNames(), 1, server.images.size());
		assertEquals(face.length, server.images.values().iterator().next().length);
		// The selected row's card loads its content set, and the custom face from its URL
		assertTrue(requestNames(), requestNames().endsWith("getHoF16 getContent image"));
		// The looping menu music leaves the device's main queue short (it once doubled each loop)
		int queued = Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).internalGetSize();
		assertTrue(queued + " queued", queued < 50);

		device.tap(400, 240); // the name notice
		// Each row gives the x and y to tap and the title the screen must then show; the same
		// spot, 75,170, gives Yesterday after Today and Last Week after This Week, so the rows
		// must stay in this order.
		String[][] tabs = { { "231", "46", "Global High Score" }, { "360", "46", "Today Online High Score" },
				{ "75", "170", "Yesterday Online High Score" }, { "492", "46", "This Week High Score" },
				{ "75", "170", "Last Week High Score" }, { "75", "300", "This Week High Score" }, { "622", "46", "All-Time Champions" } };
		for (String[] tab : tabs) {
			device.tap(Integer.parseInt(tab[0]), Integer.parseInt(tab[1]));
			device.waitMs(500);
			assertTrue(tab[2], showing("text \"" + tab[2] + "\""));
			// The stored result is expected in every list except those whose titles start with L
			// or Y, which are Last Week and Yesterday.
			assertEquals(tab[2], !tab[2].startsWith("L") && !tab[2].startsWith("Y"), showing("text \"Face\""));
		}
		// Only one image request is made across all the tabs, because later cards take the face
		// from the cache.
		assertEquals(requestNames(), 1, server.requests.stream().filter(r -> "image".equals(r.get("request"))).count());
	}

	@Test
	public void aBuiltInFaceSitsWhereTheCardsFrameWantsIt() throws Exception {
		startToMenu();
		ServiceLocator.getHofService().addResult(800, "Body", 20000, new int[] { -2, -1, -1 }, type -> null);
		syncFromScoreScreen();
		String face = "ImageSprite at 87,9 depth 15"; // frame 1's place, not face 0's
		assertTrue(showing(face)); // the front card, fetched
		device.tap(400, 240); // the name notice
		device.tap(360, 46); // Daily
		device.waitMs(500);
		assertTrue(showing(face)); // the back card, from the cache
	}

	@Test
	public void withTheServerStoppedTheSyncEndsInTheConnectionNotice() throws Exception {
		startToMenu();
		// Stopped after the menu is up, so only the sync's requests find no server.
		server.stop();
		syncFromScoreScreen();
		assertTrue(showing("text \"CONNECTION\""));
		device.tap(400, 240);
		device.waitMs(1500);
		assertFalse(showing("CONNECTION"));
	}

	@Test
	public void closeDuringASyncCancelsIt() throws Exception {
		startToMenu();
		// Each answer is held back 1.5 s, so the sync is still waiting when Close is tapped 300 ms
		// in.
		server.setDelay(1500);
		device.tap(240, 300);
		device.waitMs(2000);
		device.tap(75, 237);
		device.waitMs(300);
		assertTrue(showing("text \"Sync scores\""));
		device.tap(645, 125); // Close
		device.waitMs(300);
		assertFalse(showing("Sync scores"));
		device.waitMs(2500); // the late answer is dropped
		// Only the first request reached the server, and its late answer starts nothing more.
		assertEquals(1, server.requests.size());
		server.setDelay(0);
		device.tap(75, 237);
		device.waitMs(1500);
		// A fresh sync after the cancel runs through to the period lists.
		assertTrue(requestNames().endsWith("getHoF16"));
	}

	@Test
	public void updateCodeShowsTheAttentionNoticeWhichOpensTheUrl() throws Exception {
		// Set before any request reaches the server.
		server.setUpdateUrl("http://127.0.0.1:9/update");
		startToMenu();
		syncFromScoreScreen();
		assertTrue(showing("text \"Attention!\""));
		device.tap(400, 240);
		device.waitMs(500);
		Intent opened = device.opened.get(0);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1:9/update", opened.getDataString());
		assertFalse(showing("Attention!"));
	}

	@Test
	public void withSyncOffTheScoreScreenOffersNoOnlineTabs() throws Exception {
		device.launch();
		device.waitMs(5500);
		// Taps "off" on the welcome before Ok, which startToMenu does not do.
		device.tap(600, 340); // the welcome's "off"
		device.tap(400, 450);
		device.waitMs(1500);
		syncFromScoreScreen();
		assertTrue(server.requests.isEmpty());
		assertFalse(showing("TabBar at 340,10"));
	}
}
