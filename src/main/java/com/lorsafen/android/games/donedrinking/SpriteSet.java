package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.network.ItemInfo;

/**
 * Starts unloaded, with every sprite and frame array left null.
 */
final class SpriteSet
{
	final GameScreen game;

	boolean loaded;
	ItemInfo backSprite, faceSprite, titleSprite, iconSprite;
	ItemInfo shadowSprite;
	ItemInfo[] idleFrames;
	ItemInfo[] pressedFrames;
	ItemInfo[] hoverFrames;
	ItemInfo[] disabledFrames;
	ItemInfo[] selectedFrames;
	ItemInfo[] activeFrames;

	SpriteSet(GameScreen game)
	{
		this.game = game;
		this.loaded = false;
	}
}
