/*
 * Robolectric test with native graphics that opens every asset pack in PACKS and checks each entry
 * its tokens name, then checks that the mask images and sound files exist in assets. GL calls go
 * to a proxy that returns null, so meshes and fonts load without a real context. Raw entries must
 * parse as sequences, and outside the env packs they must also start on five shared sprites. Floor
 * packs also have every texture id named in their raw text checked, and pack 7's walker sequence
 * must start under each name in WALKER.
 */
package com.lorsafen.android.games.donedrinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorsafen.android.games.animation.Sequence;
import com.lorsafen.android.games.animation.SequenceFactory;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every pack the code opens, with the entries the code takes from it: rN texture region (rN:F with at
 * least F frames, for the rows the code slices or shows), dN font, rawN raw entry, imgN loadImage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetPacksTest {
	/**
	 * LinkedHashMap keeps insertion order, so packs are checked, and failures reported, in the
	 * order listed.
	 */
	private static final Map<String, String> PACKS = new LinkedHashMap<>();
	static {
		PACKS.put("1.pck", "r0 r1");
		PACKS.put("2.pck", "r0-4 raw5");
		PACKS.put("3.pck", "r0:3");
		PACKS.put("4.pck", "r0-7 r8:4 r13 d9-12");
		PACKS.put("5.pck", "r0:9 r1 r2:4 r3-6 r8 r9 raw7 raw10 raw11");
		PACKS.put("6.pck", "r0-4 r7 r8 r10-13 raw5 raw6 raw9 raw14 raw15");
		PACKS.put("7.pck", "r0-11 raw12");
		PACKS.put("12.pck", "r0 r1 r2:3");
		PACKS.put("13.pck", "r0 r17 r1:2 r2:2 r16:2 r3:11 r4 r5 r6:4 r7 r8:4 r9-11 r13 d14 d15");
		PACKS.put("14.pck", "r0 r1");
		PACKS.put("15.pck", "r0 r1");
		PACKS.put("16.pck", "r0 r1");
		PACKS.put("17.pck", "r0 r1:7 r3 r8:4 r9-13 r14:2 d2 d4-7 d15");
		PACKS.put("18.pck", "r0 r1 r3-11 r13 r15-41 r43 r64-67 r68:2 r69:2 r70:3 r71:5");
		PACKS.put("19.pck", "r0");
		// Token img0 raw1 checks loadImage(0) and raw entry 1; the floor track check below reads
		// that same raw entry as text.
		for (int i = 0; i <= 5; i++) {
			PACKS.put("env/floor_" + i + ".pck", "img0 raw1");
		}
		for (int i = 0; i <= 6; i++) {
			PACKS.put("env/wall_" + i + ".pck", "img0 img1");
		}
		// Sky backs are numbered from 1, unlike floors and walls, which start at 0.
		for (int i = 1; i <= 6; i++) {
			PACKS.put("env/sky_back_" + i + ".pck", "r0");
		}
		PACKS.put("env/sky_cover_1.pck", "r0");
		PACKS.put("env/sky_cover_3.pck", "r0");
	}
	/**
	 * Five sprites shared by every sequence started in this test; they are static and never reset
	 * between packs.
	 */
	private static final ImageSprite[] TARGETS = { new ImageSprite(), new ImageSprite(), new ImageSprite(),
			new ImageSprite(), new ImageSprite() };
	/**
	 * Names looked up in raw entry 12 of pack 7; each must start the walker sequence.
	 */
	private static final String[] WALKER = { "drink", "walk_start", "walk", "blink", "fall_left", "fall_right",
			"fall_left_reverse", "fall_right_reverse", "walk_reverse", "walk_rev_end" };

	@Test
	public void everyPackHoldsTheEntriesTheCodeTakesAndEverySoundAndMaskExists() throws Exception {
		// Every GL10 method returns null from the proxy; a method with a primitive return type
		// would throw NullPointerException on unboxing, so only methods without a primitive result
		// can pass here.
		Scene.setGL((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null));
		Context context = RuntimeEnvironment.getApplication();
		// Group 1 is the kind, 2 the first id, 3 an optional last id of a range, and 4 an optional
		// minimum frame count; r8:4 gives region 8 with at least 4 frames, and d9-12 gives fonts 9
		// to 12.
		Pattern entry = Pattern.compile("(r|d|raw|img)(\\d+)(?:-(\\d+))?(?::(\\d+))?");
		for (Map.Entry<String, String> pack : PACKS.entrySet()) {
			ResourcePackage p = new ResourcePackage(context, pack.getKey());
			for (String token : pack.getValue().split(" ")) {
				Matcher m = entry.matcher(token);
				assertTrue(token, m.matches());
				// Without a range, last equals the first id and the loop runs once.
				int last = null == m.group(3) ? Integer.parseInt(m.group(2)) : Integer.parseInt(m.group(3));
				for (int id = Integer.parseInt(m.group(2)); id <= last; id++) {
					String where = pack.getKey() + " " + m.group(1) + id;
					switch (m.group(1)) {
					case "r":
						Mesh mesh = p.getTextureRegion(id);
						assertNotNull(where, mesh);
						// The frame count is checked against the mesh vertex count, with 1 when
						// the token gives none; r0:9 needs at least 9.
						assertTrue(where, mesh.getVertexCount() >= (null == m.group(4) ? 1 : Integer.parseInt(m.group(4))));
						break;
					case "d":
						assertNotNull(where, p.getDrawable(id));
						// glyphs read after the image: letters, digits and a space that spaces them
						float joined = new TextObject(0, 0, 0, p.getDrawable(id), "A0").getWidth();
						// A font whose space glyph has no advance fails here even if its letters
						// and digits render.
						assertTrue(where, joined > 0 && new TextObject(0, 0, 0, p.getDrawable(id), "A 0").getWidth() > joined);
						break;
					case "raw":
						assertNotNull(where, p.getRawEntry(id));
						// Every raw entry must parse as a sequence; in env packs only the parsing
						// is checked, because those sequences are not started.
						Sequence sequence = SequenceFactory.load(p.getRawEntry(id));
						if (!pack.getKey().startsWith("env/")) {
							sequence.setTargets(TARGETS);
							sequence.jumpTo(0);
							assertFalse(where, sequence.isIdle());
						}
						break;
					default:
						assertNotNull(where, p.loadImage(id));
					}
				}
			}
			// Only floor packs carry a raw track entry; walls and skies list none.
			if (pack.getKey().startsWith("env/floor_")) {
				// Every resource="N" attribute in the UTF-8 text names a texture region that must
				// exist in the same pack, and at least one must be present.
				Matcher track = Pattern.compile("resource=\"(\\d+)\"").matcher(new String(p.getRawEntry(1).data, "UTF-8"));
				assertTrue(pack.getKey(), track.find());
				// do-while because the first find above has already matched.
				do {
					assertNotNull(pack.getKey() + " track", p.getTextureRegion(Integer.parseInt(track.group(1))));
				} while (track.find());
			}
			if ("7.pck".equals(pack.getKey())) {
				Sequence walker = SequenceFactory.load(p.getRawEntry(12));
				walker.setTargets(TARGETS);
				for (String name : WALKER) {
					// Cleared before each name, so a sequence left running by the previous name
					// cannot make the check pass on its own.
					walker.clear();
					walker.jumpToName(name);
					assertFalse(name, walker.isIdle());
				}
			}
			// Released before the next pack opens, so the packs' textures are never all loaded at
			// once.
			p.releaseAll();
		}

		AssetManager assets = context.getAssets();
		for (String mask : new String[] { "shape_man", "shape_woman", "shape_monkey", "shape_mask", "char_hair_man",
				"char_hair_woman", "char_hair_monkey" }) {
			// open throws if the file is missing; the stream is closed at once because only its
			// existence matters.
			assets.open("masks/" + mask + ".png").close();
		}
		String[] sounds = { "common/click.wav", "common/menu_music.ogg", "common/jvl_mobi_logo_3_full.ogg",
				"common/HOF_appear.ogg", "common/HTP_appear.ogg", "common/HTP_disappear.ogg", "common/count_ready.ogg",
				"common/count_go.ogg", "common/customise_reel.ogg", "common/keyb_appear.ogg", "common/keyb_disappear.ogg",
				"common/keyb_ad_appear.ogg", "common/keyb_ad_disappear.ogg", "common/nea.ogg", "common/sfx_test1.ogg",
				"common/sfx_test2.ogg", "level/done_drinking_back_new.ogg", "level/drinkwoman.ogg",
				"level/woman_fall.ogg", "level/longest_walk1.ogg", "level/longest_walk2.ogg", "level/drink1.mp3",
				"level/drink2.mp3", "level/fall2.mp3", "level/reverse.mp3", "level/tablet.mp3", "level/oy1.mp3",
				"level/oy2.mp3", "level/oy3.mp3", "level/oy4.mp3" };
		for (String sound : sounds) {
			assets.openFd("sounds/" + sound).close(); // the code opens them with openFd: stored, not compressed
		}
		// Guards the list itself: removing a sound from the array without updating this count
		// makes the test fail.
		assertEquals(30, sounds.length);
	}
}
