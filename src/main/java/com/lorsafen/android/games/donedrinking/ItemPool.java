/*
 * Recycles PoolItem objects: spawn reuses the first inactive item and resets its value, flag and
 * lifetime, and it appends a new item only when none is free.
 */
package com.lorsafen.android.games.donedrinking;

import java.util.LinkedList;

public final class ItemPool {
	LinkedList items = new LinkedList();

	public final void spawn(int value) {
		for (Object o : items) {
			final PoolItem i = (PoolItem)o;
			if ( !i.active ) {
				i.value = value;
				i.active = true;
				i.lifetime = PoolItem.LIFETIME;
				return;
			}
		}
		// create new item!
		PoolItem i = new PoolItem(this);
		i.value = value;
		i.active = true;
		i.lifetime = PoolItem.LIFETIME;
		items.add(i);
	}

}// class
