/*
 * Finishes a game and goes through the score screen: the default name, the table rows and the card
 * each row shows, the personal statistics, and the Play Again and Menu buttons. It also checks the
 * path taken when a score misses a full local table.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.network.NetworkSession;

import org.junit.Test;

public class ScoreScreenTest extends GameTestBase {
	/**
	 * CARD matches the card group built for a row with content, and CARD_NAME matches the name
	 * label on the card.
	 */
	private static final String CARD = "Group at 14,12 depth 300";
	private static final String CARD_NAME = "123,189 depth 320";

	@Test
	public void emptyNameThenTableCardStatsPlayAgainAndMenu() throws Exception {
		startToMenu();
		playToEnd();
		device.tap(627, 439); // Enter with nothing typed
		waitFor(() -> null != loop().hofScreen);
		device.waitMs(1500);
		// Enter on an empty name stores the result under PLAYER.
		assertEquals("PLAYER", ServiceLocator.getHofService().getItems()[0].name);
		assertEquals("PLAYER", text(CARD_NAME));

		device.tap(300, 189); // the second row, empty
		assertEquals("JVL", text(CARD_NAME));
		// The empty row changes the name label but builds no card.
		assertFalse(showing(CARD));
		device.tap(300, 139); // the first row: its card is built from its local content
		waitFor(() -> showing(CARD));
		assertEquals("PLAYER", text(CARD_NAME));

		device.tap(77, 100); // My Stats
		device.waitMs(300);
		assertTrue(showing("Your personal statistics"));
		// One game of three tries counts as three walks.
		assertEquals("3", text("590,177 depth 300")); // total walks

		device.tap(555, 433); // Play Again
		waitFor(() -> null != loop().levelScreen);
		waitFor(() -> showing("ImageSprite at 50,75 depth 170")); // the level's Menu button
		device.tap(50, 105);
		waitFor(() -> null == loop().levelScreen);
		device.waitMs(1000);
		device.tap(240, 300); // Walk of Fame
		waitFor(() -> null != loop().hofScreen);
		device.waitMs(1500);
		// Reached from the menu rather than after a game, the score screen offers no Play Again.
		assertFalse(showing("Play Again"));
		device.tap(407, 433); // Menu
		waitFor(() -> null == loop().hofScreen);
		device.waitMs(1000);
		assertEquals(5, device.show().stream().filter(line -> line.startsWith("TextButton")).count());
	}

	@Test
	public void aScoreOutsideTheLocalTopTenGoesStraightToTheScoreScreen() throws Exception {
		startToMenu();
		NetworkSession hof = ServiceLocator.getHofService();
		for (int i = 0; i < 10; i++) {
			// Ten results of 100000 fill the local table, so the played game's result is expected
			// to stay out of it.
			hof.addResult(100000, "TOP", 60000, new int[] { -1, -1, -1 }, count -> null);
		}
		playToEnd();
		assertNull(loop().keyboardDialog);
		assertNotNull(loop().hofScreen);
		assertTrue(showing("text \"Play Again\""));
		assertEquals(10, hof.getItems().length);
		assertEquals("TOP", hof.getItems()[9].name);
	}
}
