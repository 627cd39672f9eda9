/*
 * Selects a media source, reports whether it can be used, and gives its Uri.
 */
package com.lorsafen.android.games.media;

import android.net.Uri;

public interface MediaSource {
	void setSourceType(MediaSourceType sourceType);
	boolean isAvailable();
	Uri getUri();
}
