/*
 * Holds one pooled value with its active flag, remaining lifetime and owning pool.
 */
package com.lorsafen.android.games.donedrinking;

final class PoolItem {
	public static final int LIFETIME = 800;

	int value;
	boolean active;
	int lifetime;
	final ItemPool pool;

	PoolItem(final ItemPool pool) {
		this.pool = pool;
	}

}// class
