/*
 * Drives widgets through Scene.handleEvent with touches built by a TouchStatePool. The tests check
 * when a TextButton fires, when ScrollableContent moves, how a fling stops and which option an
 * OptionSelectorWidget commits. Positions are given in an 800x480 screen and normalised before
 * sending, and UpdateScheduler.tick advances the time that animations run on.
 */
package com.lorsafen.android.games.keyboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.lorsafen.android.games.animation.UpdateScheduler;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches as GameThread sends them: ids 0 down, 1 up, 2 move; positions in 0..1 of the screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTouchTest {
	private static final int DOWN = 0, UP = 1, MOVE = 2;
	private final Scene scene = new Scene();
	private final TouchStatePool pool = new TouchStatePool();
	private final TouchState touch = pool.obtain();
	private final List<Integer> events = new ArrayList<>();

	@Before
	public void noGl() {
		// Every GL call on the proxy returns null, so drawing does nothing and needs no GL
		// context.
		Scene.setGL((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null));
	}

	private static Mesh quad(int w, int h) {
		return MeshFactory.createQuadMesh(new Texture(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
	}

	private void touch(int id, float x, float y) {
		// Screen pixels are divided by 800 and 480 to give the 0..1 positions. The second flag is
		// false only for UP, and the deltas are NaN.
		pool.set(touch, true, UP != id, id, x / 800f, y / 480f, 1, Float.NaN, Float.NaN);
		scene.handleEvent(touch);
	}

	private TextButton button(float x, float y) {
		// Both meshes are 100x40 quads, so a button at 200,200 lies under 250,220 but not under
		// 350,220 or 400,400.
		TextButton button = new TextButton(ActionTrigger.eActionOnUp, quad(100, 40), quad(100, 40));
		button.setPosition(x, y);
		button.setListener(() -> events.add(1));
		return button;
	}

	@Test
	public void textButtonFiresOnReleaseOverIt() {
		scene.add(button(200, 200), 0);
		touch(DOWN, 250, 220);
		assertEquals(0, events.size());
		touch(UP, 250, 220);
		assertEquals(1, events.size());

		touch(DOWN, 250, 220);
		// Releasing after dragging off the button, or releasing beside it, does not fire, so the
		// count stays 1.
		touch(MOVE, 400, 400);
		touch(UP, 400, 400);
		touch(DOWN, 250, 220);
		touch(UP, 350, 220);
		assertEquals(1, events.size());
	}

	@Test
	public void scrollableContentScrollsOnlyPastItsThreshold() {
		Group content = new Group(325, 600);
		content.addChild(button(0, 0));
		ScrollableContent list = new ScrollableContent(content, new UpdateScheduler(), (byte) 0);
		list.setPosition(100, 100);
		scene.add(list, 0);

		touch(DOWN, 150, 120);
		// A 10-pixel move leaves the content at 0.
		touch(MOVE, 150, 130);
		touch(UP, 150, 130);
		assertEquals(0f, content.getY(), 0f);
		assertEquals(1, events.size()); // a tap that moved less than the threshold reaches the button

		touch(DOWN, 150, 120);
		// A 30-pixel move still does not scroll. The next move then shifts the content by its own
		// distance: 110 − 150 = −40.
		touch(MOVE, 150, 150);
		assertEquals(0f, content.getY(), 0f);
		touch(MOVE, 150, 110);
		assertEquals(-40f, content.getY(), 0f);
		// The finger moves 510 pixels up, yet the content goes only 310 further, from −40 to −350.
		touch(MOVE, 150, -400);
		assertEquals(250f - 600f, content.getY(), 0f); // stops at the end of the content
		touch(UP, 150, -400);
		// The scroll gesture never reaches the button, so the count stays 1.
		assertEquals(1, events.size());
	}

	@Test
	public void aQuickTapStopsAFling() {
		UpdateScheduler frames = new UpdateScheduler();
		Group content = new Group(325, 600);
		scene.add(new ScrollableContent(content, frames, (byte) 0), 0);
		// A drag of 20 pixels up, followed 100 ms later by 80 more, starts a fling; flung records
		// where the fling has taken the content after one tick.
		touch(DOWN, 150, 200);
		touch(MOVE, 150, 180);
		frames.tick(100); // velocity sampled: -0.2 a millisecond
		touch(MOVE, 150, 100);
		touch(UP, 150, 100);
		frames.tick(16);
		float flung = content.getY();
		// A tap with no movement must leave the content exactly where the fling had it, so the tap
		// stops the fling.
		touch(DOWN, 150, 200);
		touch(UP, 150, 200);
		frames.tick(16);
		assertEquals(flung, content.getY(), 0f);
	}

	@Test
	public void optionSelectorCommitsTheOptionUnderTheFinger() {
		UpdateScheduler frames = new UpdateScheduler();
		OptionSelectorWidget selector = new OptionSelectorWidget(quad(280, 40), quad(40, 40), frames,
				new TextStyle(new SpriteSheet()), new ListOption(0, "a", 20), new ListOption(100, "b", 120),
				new ListOption(200, "c", 220));
		selector.setPosition(100, 300);
		selector.setListener(events::add);
		scene.add(selector, 0);

		// Dragging from 250 to 260 and letting go commits option 1 only once the slider arrives,
		// between 100 ms and 300 ms after release.
		touch(DOWN, 250, 320);
		touch(MOVE, 260, 320);
		touch(UP, 260, 320);
		frames.tick(100);
		assertEquals(0, selector.getSelection()); // the slider is still on its way
		frames.tick(200);
		assertEquals(1, selector.getSelection());

		touch(DOWN, 130, 320);
		// A long drag across the selector to 350, with a pause before release, ends on option 2.
		touch(MOVE, 350, 320);
		frames.tick(100);
		touch(UP, 350, 320);
		for (int i = 0; i < 20; i++) {
			frames.tick(50);
		}
		assertEquals(2, selector.getSelection());
		// The listener hears each committed selection once, in order.
		assertEquals(List.of(1, 2), events);
	}
}
