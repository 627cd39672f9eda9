/*
 * Checks that DoubleBufferQueue hands items out in offer order and that a timed take waits until
 * another thread offers. After close, the queue must refuse new items but still yield those
 * already queued.
 */
package com.lorsafen.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DoubleBufferQueueTest {

	@Test
	public void keepsOfferOrderAcrossSwapsAndDrainsAfterClose() throws Exception {
		DoubleBufferQueue queue = new DoubleBufferQueue();
		queue.offer("a");
		queue.offer("b");
		assertEquals("a", queue.poll());
		queue.offer("c");
		assertEquals("b", queue.poll());
		assertEquals("c", queue.poll());
		assertNull(queue.poll());
		// With nothing queued, a timed take returns null once its wait ends.
		assertNull(queue.takeWithTimeout(1));

		Thread writer = new Thread(() -> queue.offer("d"));
		writer.start();
		assertEquals("d", queue.takeWithTimeout(10000));
		writer.join();

		queue.offer("e");
		queue.close();
		assertFalse(queue.offer("f"));
		assertEquals("e", queue.poll());
		assertNull(queue.poll());
	}
}
