/*
 * Feeds MobiNetParser hand-built XML replies and checks the fields it fills: session and update
 * data, content id lists, hall-of-fame period lists with their best entries, and the exceptions
 * thrown for malformed replies. reply wraps any blocks in a response root with version, code and
 * message, encoded as UTF-8 bytes; entry flattens an ItemInfo so a whole row is compared in one
 * string.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.response.ContentEntry;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobiNetParserTest {
	/**
	 * The blocks go after the message, inside the response element.
	 */
	private static ByteBuffer reply(int code, String message, String blocks) {
		return ByteBuffer.wrap(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><version>1.2.1</version><code>"
				+ code + "</code><message>" + message + "</message>" + blocks + "</response>").getBytes(StandardCharsets.UTF_8));
	}

	private static String entry(ItemInfo e) {
		return e.name + " s" + e.score + " t" + e.duration + " c" + e.country + " o" + e.isOwn + " p" + e.place
				+ " i" + e.id + " d" + e.deviceId;
	}

	@Test
	public void readsTheSessionAndTheHeaderOnlyCodes() throws Exception {
		TextMessage login = MobiNetParser.parseRegister(reply(0, "OK", "<session_id>ab12</session_id>"));
		// With code 0 the session id ends up in text, and updateUrl stays null.
		assertEquals("0 OK null ab12", login.code + " " + login.message + " " + login.updateUrl + " " + login.text);

		// Code 108 carries a url instead of a session id; the url goes to updateUrl and text stays
		// null.
		TextMessage update = MobiNetParser.parseRegister(reply(108, "New version", "<url>http://127.0.0.1/get</url>"));
		assertEquals("108 New version http://127.0.0.1/get null",
				update.code + " " + update.message + " " + update.updateUrl + " " + update.text);

		// A header-only reply with no blocks parses into its code and message alone.
		BaseRequest noSession = MobiNetParser.parseSimpleResponse(reply(105, "Unknown session", ""));
		assertEquals("105 Unknown session null", noSession.code + " " + noSession.message + " " + noSession.updateUrl);
	}

	@Test
	public void readsContentIdBasesUploadRequestsAndContentSets() throws Exception {
		ListResponse bases = MobiNetParser.parseContentIds(reply(0, "OK",
				"<Entries><entry content=\"0\" id=\"300000\"/><entry content=\"1\" id=\"400000\"/></Entries>"));
		// The ids are listed in content order, 0 then 1.
		assertEquals("[300000, 400000]", bases.items.toString());

		ListResponse uploads = MobiNetParser.parseSubmitContentIds(reply(0, "OK",
				"<Entries><entry content=\"1\"/><entry content=\"2\"/></Entries>"));
		// Without ids, items holds the content indexes themselves.
		assertEquals("[1, 2]", uploads.items.toString());

		ListMessage set = MobiNetParser.parseGetContent(reply(0, "OK", "<Entries><entry content=\"0\" id=\"-3\"/>"
				+ "<entry content=\"1\" url=\"http://127.0.0.1/content/7.png\"/></Entries>"));
		// A built-in entry keeps its negative id and has no url; a custom one has a url and id 0.
		ContentEntry builtIn = (ContentEntry) set.values.get(0), custom = (ContentEntry) set.values.get(1);
		assertEquals("-3 null 0 http://127.0.0.1/content/7.png",
				builtIn.id + " " + builtIn.url + " " + custom.id + " " + custom.url);
	}

	@Test
	public void readsThePeriodListsWithBestAndPersonalBests() throws Exception {
		MultipartRequest today = MobiNetParser.parseGetGlobal(reply(0, "OK", "<records>2</records><scope>1</scope>"
				+ "<period>0</period><HoF><e s=\"900\" a=\"Ann\" t=\"12.5\" c=\"3\" i=\"7\" d=\"4\"/>"
				+ "<e s=\"800\" a=\"Me\" t=\"3\" c=\"0\" o=\"yes\" i=\"9\"/></HoF>"
				+ "<Best><e s=\"800\" a=\"Me\" t=\"3\" p=\"2\"/></Best>"
				+ "<PersonalBest><e s=\"800\" a=\"Me\" t=\"3\" p=\"2\" i=\"9\" d=\"7\"/></PersonalBest>"));
		assertEquals(0, today.period);
		List<?> list = today.hofEntries;
		// t in seconds becomes milliseconds, 12.5 to 12500; without o, isOwn is false, and with no
		// p, place is -1.
		assertEquals("Ann s900 t12500 c3 ofalse p-1 i7 d4", entry((ItemInfo) list.get(0)));
		// o="yes" sets isOwn; a missing d reads as 0.
		assertEquals("Me s800 t3000 c0 otrue p-1 i9 d0", entry((ItemInfo) list.get(1)));
		// The Best entry is own although it has no o, and its missing c and i read as -1.
		assertEquals("Me s800 t3000 c-1 otrue p2 i-1 d0", entry(today.bestEntry));
		assertEquals(1, today.personalBests.size());
		// Personal bests are marked own as well and keep the i given.
		assertEquals("Me s800 t3000 c-1 otrue p2 i9 d0", entry((ItemInfo) today.personalBests.get(0)));

		// Other periods end after Best; a list may also end right after HoF
		MultipartRequest lastWeek = MobiNetParser.parseGetGlobal(reply(0, "OK", "<records>0</records><scope>1</scope>"
				+ "<period>3</period><HoF></HoF><Best><e s=\"5\" a=\"Me\" t=\"1\" p=\"1\"/></Best>"));
		// personalBests stays null when the list ends after Best.
		assertEquals("3 0 5 null", lastWeek.period + " " + lastWeek.hofEntries.size() + " " + lastWeek.bestEntry.score + " " + lastWeek.personalBests);
		MultipartRequest empty = MobiNetParser.parseGetGlobal(reply(0, "OK",
				"<records>0</records><scope>1</scope><period>4</period><HoF/>"));
		// A reply that ends after an empty HoF leaves bestEntry null.
		assertNull(empty.bestEntry);
	}

	@Test
	public void rejectsMalformedReplies() {
		// Each reply must make parseRegister throw ResponseParseException; code 103 fails even
		// with a session id, and an empty session_id fails as well.
		String[] replies = {
				"<response><version>1</version><code>0</code>", // cut off
				"<reply><version>1</version><code>0</code><message>OK</message></reply>", // wrong root
				"<response><version>1</version><code>x</code><message>OK</message></response>", // code not a number
				"<response><version>1</version><code>0</code><message>OK</message></response>", // no session id
				"<response><version>1</version><code>103</code><message>No</message><session_id>1</session_id></response>",
				"<response><version>1</version><code>0</code><message>OK</message><session_id></session_id></response>" };
		for (String text : replies) {
			try {
				MobiNetParser.parseRegister(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
				fail(text);
			} catch (ResponseParseException expected) {
			}
		}
		// parseContentIds must reject these lists too.
		String[] lists = { "<Entries><entry content=\"1\" id=\"5\"/></Entries>", // indexes must start at 0
				"<Entries><entry content=\"0\"/></Entries>" }; // no id
		for (String blocks : lists) {
			try {
				MobiNetParser.parseContentIds(reply(0, "OK", blocks));
				fail(blocks);
			} catch (ResponseParseException expected) {
			}
		}
	}
}
