/*
 * Plain holder of score tables for a GameScreen; every field except game is package-private and
 * mutable, so code in this package fills the lists and sets loaded directly.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;

/**
 * The online score tables, one list and own best per period (ids 0 to 4 of the hall of fame
 * request), plus the personal list. Starts unloaded, with every table left null.
 */
final class OnlineScores
{
	final GameScreen game;

	boolean loaded;
	ItemInfo todayPlayer, yesterdayPlayer, thisWeekPlayer, lastWeekPlayer;
	ItemInfo allTimePlayer;
	ItemInfo[] todayScores;
	ItemInfo[] yesterdayScores;
	ItemInfo[] thisWeekScores;
	ItemInfo[] lastWeekScores;
	ItemInfo[] allTimeScores;
	ItemInfo[] localScores;

	OnlineScores(GameScreen game)
	{
		this.game = game;
		this.loaded = false;
	}
}
