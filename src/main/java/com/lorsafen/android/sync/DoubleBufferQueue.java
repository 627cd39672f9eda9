package com.lorsafen.android.sync;

import com.lorsafen.android.io.RingDeque;

/**
 * Queue implementation with two inner buffers.
 * <p>
 * New item applied to buffer which currently used for adding,
 * while taking new item performed from buffer which currently used
 * for reading. When read operation performed and read buffer is
 * empty add and read current buffers are swapped.
 */
public final class DoubleBufferQueue
{
	//---------------------- Private fields -----------------------------//

	private volatile boolean closed = false;
	
	// ring buffers to transfer events
	private volatile RingDeque writeBuffer = new RingDeque();  // create both buffers with
	/**
	 * Both buffers start empty. The reader drains readBuffer while offer fills writeBuffer, and
	 * poll swaps the two only once readBuffer is empty.
	 */
	private volatile RingDeque readBuffer = new RingDeque();   // initial size
	
	//---------------------- Inner methods ------------------------------//

	/**
	 * Interchange buffers, used for write operations with
	 * buffers used for read operations.
	 */
	private synchronized void swapBuffers()
	{
		RingDeque tmp = writeBuffer;
		
		writeBuffer = readBuffer;
		readBuffer = tmp;			
	}
	
	//--------------------- Queue public methods ------------------------//

	/**
	 * Take next item from the queue, do not call it from several threads,
	 * because underlying implementation doesn't support many readers.
	 * 
	 * @return next queue element or <code>null</code> if none available.
	 * @throws InterruptedException if interrupted while waiting
	 */
	final public Object takeWithTimeout(long timeout) throws InterruptedException
	{
		// Waits only when both buffers are empty, for at most timeout ms; a timeout of 0 waits
		// until notified. The notify in offer ends the wait early, and null is returned if nothing
		// arrived.
		synchronized (this)
		{
			// if no data to read in read buffer
			if (readBuffer.isEmpty() && writeBuffer.isEmpty())
			{
				// wait...
				this.wait(timeout);
			}
		}

		return poll();
	}

	/**
	 * After close, offer rejects new items, but items already queued can still be polled.
	 */
	final public synchronized void close()
	{
		closed = true;
	}
	
	/**
	 * Add item to the queue.
	 * 
	 * @param newItem element to add
	 */
	final public synchronized boolean offer(Object newItem)
	{
		if (closed)
		{
			return false;
		}
		
		writeBuffer.addLast(newItem);
		
		// notify reader thread
		notify();
		
		return true;
	}

	/**
	 * Items come out in offer order, because readBuffer is fully drained before the swap brings in
	 * newer items.
	 */
	final public Object poll()
	{
		// if we have no data to read
		if (readBuffer.isEmpty())
		{
			// try to swap buffers
			swapBuffers();
		}
		
		// if we still can read
		if (!readBuffer.isEmpty())
		{
			// perform the most ordinary queue operation - return first element
			// of the queue.
			return readBuffer.pollFirst();
		}

		// return nothing, because no items in the queue
		return null;
	}
}
