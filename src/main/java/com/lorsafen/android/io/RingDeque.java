package com.lorsafen.android.io;

public class RingDeque
{
	/**
	 * Capacity must stay a power of two so that "& (length - 1)" wraps indices; doubling keeps it
	 * so.
	 */
	private Object[] elements = new Object[32]; // Initial allocation
	private int tail;
	private int head;

	public final Object pollFirst()
	{
		int h = head;
		// Empty slots hold null, so a null at head means the deque is empty, and addLast must
		// reject null.
		Object result = elements[h]; // Element is null if deque empty
		if (result == null)
		{
			return null;
		}

		elements[h] = null; // Must null out slot
		head = (h + 1) & (elements.length - 1);
		return result;
	}

	public final void addLast(Object obj)
	{
		if (obj == null)
		{
			throw new NullPointerException();
		}

		elements[tail] = obj;
		// When tail reaches head the array is full. Copying head..end and then 0..head keeps the
		// order, leaving head 0 and tail n.
		if ((tail = (tail + 1) & (elements.length - 1)) == head)
		{
			// doubling capacity

			assert head == tail;
			int p = head;
			int n = elements.length;
			int r = n - p; // number of elements to the right of p

			int newCapacity = n << 1;
			if (newCapacity < 0)
			{
				throw new IllegalStateException("Deque too big");
			}

			Object[] a = new Object[newCapacity];

			System.arraycopy(elements, p, a, 0, r);
			System.arraycopy(elements, 0, a, r, p);
			elements = a;
			head = 0;
			tail = n;
		}
	}

	public final boolean isEmpty()
	{
		return head == tail;
	}
}
