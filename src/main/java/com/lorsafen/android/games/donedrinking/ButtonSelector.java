/*
 * Keeps at most one MenuButton selected: select clears the old button's flag, sets the new one's,
 * refreshes both and notifies the listener; passing null clears the selection without notifying.
 */
package com.lorsafen.android.games.donedrinking;

final class ButtonSelector
{
	final GameScreen game;
	MenuButton current;
	SelectionListener listener;

	ButtonSelector(GameScreen game)
	{
		this.game = game;
		this.current = null;
		this.listener = null;
	}

	final void select(MenuButton selectedItem)
	{
		if (this.current != null)
		{
			this.current.selected = false;
			this.current.updateAppearance ();
		}

		this.current = selectedItem;

		if (this.current != null)
		{
			this.current.selected = true;
			this.current.updateAppearance();

			if (this.listener != null)
			{
				this.listener.onSelected (this.current);
			}
		}
	}
}
