/*
 * Drives HofManager's local table: ranking and capping at ten rows, rejecting low scores,
 * clearing, and loading a stored content set through the request queue. Rows are added with
 * content ids read through a DataReader; NO_READS fails the test if content is read when it should
 * not be.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.lorsafen.android.games.network.DataReader;
import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocalHofTest extends HofTestBase {
	/** Built-in content only (negative ids): the image reader must not be asked. */
	private static final int[] BUILT_IN = { -1, -2, -3 };
	/**
	 * Any read fails the test and names the index it was asked for.
	 */
	private static final DataReader NO_READS = index -> { throw new AssertionError("read " + index); };

	private long store(int score, String name) {
		// The duration is 1000 times the score, so each row shows which call stored it.
		return hof.addResult(score, name, 1000L * score, BUILT_IN, NO_READS);
	}

	private String table() {
		StringBuilder rows = new StringBuilder();
		// One "name=score/duration" item per row, in getItems order.
		for (ItemInfo item : hof.getItems())
			rows.append(item.name).append('=').append(item.score).append('/').append(item.duration).append(' ');
		return rows.toString().trim();
	}

	@Test
	public void keepsTheTenBestByScoreRejectsLowScoresWhenFullAndClears() {
		int[] scores = { 50, 20, 90, 20, 60, 30, 80, 40, 70, 55 };
		for (int i = 0; i < scores.length; i++) {
			// isHighScore(0) stays true while fewer than ten rows are stored.
			assertTrue(hof.isHighScore(0));
			assertTrue(store(scores[i], "p" + i) > 0);
		}
		// Sorted by score, highest first; of the two 20s, p1, stored first, comes before p3.
		assertEquals("p2=90/90000 p6=80/80000 p8=70/70000 p4=60/60000 p9=55/55000 p0=50/50000 p7=40/40000"
				+ " p5=30/30000 p1=20/20000 p3=20/20000", table());

		// Full: the lowest score, and anything below it, no longer enters
		assertFalse(hof.isHighScore(20));
		assertEquals(-1, store(20, "low"));
		assertTrue(hof.isHighScore(21));
		// A better score pushes out one of the two lowest, the later one
		long id = store(21, "new");
		// Index 8 is the ninth of ten rows, just above the one remaining 20.
		assertEquals(id, hof.getItems()[8].id);
		assertTrue(table().endsWith("p5=30/30000 new=21/21000 p1=20/20000"));
		assertEquals(10, hof.getItems().length);

		hof.clearResults();
		assertEquals(0, hof.getItems().length);
		// An empty table accepts even the lowest score tested.
		assertTrue(hof.isHighScore(Integer.MIN_VALUE + 1));
		store(5, "again");
		assertEquals("again=5/5000", table());
	}

	@Test
	public void loadsAStoredRowsContentSetOnce() {
		List<Object> heard = new ArrayList<>();
		TransferListener listener = new TransferListener() {
			@Override
			public void onFinished() {
				heard.add("finished");
			}

			@Override
			public void onProgress(long id, ResourceReader reader) {
				// Logs the row id, the three source ids and chunk 1 as text.
				heard.add(id + ": " + reader.readInt(0) + " " + reader.readInt(1) + " " + reader.readInt(2)
						+ " " + new String(reader.readChunk(1)));
				// Chunk 0 belongs to the built-in -2 and has no bytes.
				assertNull(reader.readChunk(0));
			}
		};
		int[] faceAndBuiltIns = { -2, 5, -4 };
		// Only 5 is not negative, so only it is read, as the bytes of "face".
		long id = hof.addResult(10, "a", 1, faceAndBuiltIns, index -> "face".getBytes());
		// The same content again is linked, not read and stored anew
		long twin = hof.addResult(11, "b", 1, faceAndBuiltIns, NO_READS);

		assertTrue(hof.requestContent(twin, false, listener));
		// id + twin stands for a row that is not in the table; the request is still accepted.
		assertTrue(hof.requestContent(id + twin, false, listener));
		while (!hof.contentRequests.isEmpty()) { // as GameThread runs the queue
			ContentSetRequest request = (ContentSetRequest) hof.contentRequests.remove(0);
			// Each request is finished by the end of start here, and complete is called only after
			// that.
			request.start();
			assertTrue(request.isFinished());
			request.complete();
		}
		// A stored face reads as its source with its bytes; a missing row ends without content
		assertArrayEquals(new Object[] { twin + ": -2 5 -4 face", "finished" }, heard.toArray());
		// Clearing the table removes the content that no row links any more
		hof.clearResults();
		// No rows remain in content_data once the last row linking them is gone.
		assertEquals(0, DatabaseUtils.queryNumEntries(hof.database, "content_data"));
	}
}
