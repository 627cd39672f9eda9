/*
 * Pairs one cover image with its caption; its index in CoverFlow's page list is the index reported
 * on selection.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.TextObject;

final class Page
{
	ImageSprite image;
	TextObject label;
	final CoverFlow owner;
	
	Page(CoverFlow owner, ImageSprite image, TextObject label) {
		this.owner = owner;
		this.image = image;
		this.label = label;
	}
}
