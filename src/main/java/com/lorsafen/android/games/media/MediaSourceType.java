/*
 * The origins a MediaSource can be set to: camera or media storage.
 */
package com.lorsafen.android.games.media;

public enum MediaSourceType {
	eCamera,
	eMediaStorage
}
