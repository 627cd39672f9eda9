package com.lorsafen.android.games.audio;

/**
 * Groups players so that volume and muting can be set per category.
 */
public enum AudioType {
	eMusic,
	eEffect
}
