package com.lorsafen.android.games.donedrinking.characters;

final class CarouselItem {

	final BodyConfig scene;

	/**
	 * New items start visible and selectable; name, headType and slotIndex keep their defaults until
	 * set.
	 */
	CarouselItem(final BodyConfig scene) {
		this.scene = scene;
		visible = true;
		selectable = true;
	}

	String name;
	int headType;
	boolean visible;
	boolean selectable;
	int slotIndex;

}
