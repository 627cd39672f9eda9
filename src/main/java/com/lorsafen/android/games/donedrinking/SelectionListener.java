/*
 * Callback ButtonSelector.select invokes with each newly selected non-null button.
 */
package com.lorsafen.android.games.donedrinking;

abstract class SelectionListener
{
	final GameScreen game;

	SelectionListener(GameScreen game)
	{
		this.game = game;
	}

	abstract void onSelected (MenuButton selected);
};
