/*
 * Checks the multipart/form-data body that a custom-face upload produces. A RequestFactory that
 * only records the parts list replaces sending. addResult stores a result and findUnsyncedEntry
 * returns it. uploadContent then passes the parts to createRequest, and a ByteArrayHttpRequest
 * writes those parts through writeMultipart into memory, where they are compared as text.
 */
package com.lorsafen.android.games.hof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.media.MediaSource;
import com.lorsafen.android.games.multipart.RequestFactory;
import com.lorsafen.android.games.sound.AudioTag;
import com.lorsafen.android.games.sound.SoundControl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The upload of custom faces: the parts HofManager.uploadContent makes, as HttpRequest.writeMultipart sends them. */
public class MultipartBodyTest extends HofTestBase {
	/**
	 * Set by the recording factory while uploadContent runs; null until then.
	 */
	private List<?> parts;

	/**
	 * Every method of the returned proxy returns null, so a call to one whose result is primitive
	 * would throw NullPointerException on unboxing.
	 */
	private static <T> T unused(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> null));
	}

	private static String body(HttpRequest request) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		URLConnection connection = new URLConnection(new URL("http://127.0.0.1/")) {
			@Override
			public void connect() {
			}

			@Override
			public OutputStream getOutputStream() {
				return out;
			}
		};
		// A live request must report true from writeMultipart and a cancelled one false.
		assertEquals(!request.isCancelled(), request.writeMultipart(connection, "BOUNDARY"));
		// ISO-8859-1 maps each byte to one char, so the text matches the written bytes one for
		// one.
		return out.toString(StandardCharsets.ISO_8859_1.name());
	}

	private static String part(String disposition, String type, String content) {
		// The name goes in unescaped, which is how a caller adds the filename parameter after it.
		return "--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + disposition + "\"\r\nContent-Type: " + type
				+ "\r\n\r\n" + content + "\r\n";
	}

	@Test
	public void uploadsTheRequestedContentsAsMultipartFormData() throws Exception {
		RequestFactory recorder = new RequestFactory() {
			@Override
			public Cancellable createRequest(String url, List parts, ResultListener listener) {
				MultipartBodyTest.this.parts = parts;
				return null;
			}

			@Override
			public Cancellable createRequest(String url, int requestCode, ResultListener listener) {
				// The upload must use the list-of-parts overload; reaching this one fails the
				// test.
				throw new AssertionError(url);
			}
		};
		ServiceLocator.registerServices(framework, unused(AudioManager.class), hof, unused(MediaSource.class), recorder,
				unused(SoundControl.class), unused(AudioTag.class));
		framework.putString("GLB_SESSION_ID", "S1");
		// Content ids are offset plus source id for each uploaded index: index 1 gives 200000 + 7
		// = 200007 and index 2 gives 300000 + 9 = 300009. Index 0, with source -1, is not in the
		// uploaded list.
		hof.contentOffsets = new int[] { 100000, 200000, 300000 };
		int[] sourceIds = { -1, 7, 9 };
		// Index 1 yields the bytes of face and every other index yields room, so each part's
		// content shows which index it came from.
		hof.addResult(10, "a", 1, sourceIds, index -> (1 == index ? "face" : "room").getBytes(StandardCharsets.US_ASCII));
		TimedResponse entry = hof.findUnsyncedEntry();

		hof.uploadContent(entry, Arrays.asList(1, 2), sourceIds);
		String text = "text/plain; charset=UTF-8";
		assertEquals(part("session_id", text, "S1") + part("timestamp", text, Long.toString(entry.glbSyncId))
				+ part("content_id1", text, "200007") + part("content1\"; filename=\"data.png", "image/png", "face")
				+ part("content_id2", text, "300009") + part("content2\"; filename=\"data.png", "image/png", "room")
				+ "--BOUNDARY--\r\n", body(new ByteArrayHttpRequest(new CookieStore(), "http://127.0.0.1/", parts, null)));

		// A request cancelled before it is sent writes nothing, not even the closing boundary
		HttpRequest cancelled = new ByteArrayHttpRequest(new CookieStore(), "http://127.0.0.1/", parts, null);
		// The first cancel of an unsent request reports true.
		assertTrue(cancelled.cancel());
		assertEquals("", body(cancelled));
	}
}
