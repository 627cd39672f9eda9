/*
 * Robolectric test that writes a small sequence into a little-endian buffer, loads it with
 * SequenceFactory and drives it through an Animator on one ImageSprite. The buffer layout follows
 * the inline comments, and the checks follow the sprite through the move, the hide and the return
 * to idle.
 */
package com.lorsafen.android.games.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.RawEntry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequenceFactoryTest {

	@Test
	public void playsANamedSequenceThroughItsChainToTheEnd() {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 1).putShort((short) 2).putShort((short) 2).put("go".getBytes());
		// keyframe 0: move target 0 from (0,0) to (100,50) in 0.1 s, then start chain 0
		b.put((byte) 3).putShort((short) 0).putShort((short) 1).putFloat(0.1f).put((byte) 0).putShort((short) 0);
		b.putFloat(0).putFloat(0).putFloat(100).putFloat(50);
		// keyframe 1: hide target 0 for 0.05 s, chain 1 is empty
		b.put((byte) 8).putShort((short) 1).putShort((short) 1).putFloat(0.05f).put((byte) 0).putShort((short) 0);
		b.put((byte) 0);
		b.putShort((short) 1).putShort((short) 0); // "go" starts keyframe 0
		b.putShort((short) 1).putShort((short) 1).putShort((short) 0); // chain 0 -> keyframe 1; chain 1 -> none
		RawEntry raw = new RawEntry(null);
		// Only the written bytes are copied, so the loader never sees the unused tail of the
		// 256-byte buffer.
		raw.data = Arrays.copyOf(b.array(), b.position());
		raw.length = raw.data.length;

		Sequence sequence = SequenceFactory.load(raw);
		ImageSprite target = new ImageSprite();
		sequence.setTargets(target);
		Animator animator = new Animator();
		animator.addSequence(sequence);
		assertTrue(sequence.isIdle());

		sequence.jumpToName("go");
		animator.update(50);
		// 50 ms of the 100 ms move gives half of (100, 50), so the sprite is at (50, 25).
		assertEquals(50f, target.getX(), 0.01f);
		assertEquals(25f, target.getY(), 0.01f);
		assertTrue(target.isVisible());

		animator.update(60); // 10 ms into keyframe 1
		// The move has ended and its end value is held exactly, hence the zero tolerance.
		assertEquals(100f, target.getX(), 0f);
		assertFalse(target.isVisible());
		assertFalse(sequence.isIdle());

		// Keyframe 1 lasts 50 ms and 10 ms are used, so 50 more passes its end; chain 1 is empty,
		// so the sequence goes idle.
		animator.update(50);
		assertTrue(sequence.isIdle());
	}
}
