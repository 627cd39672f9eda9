/*
 * Holds one track's mesh, lane, start distance and repeat interval, filled by ParallaxBackground.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Mesh;

final class Track {
	Mesh texture;
	int startTime;
	int interval;
	float lane;
	final ParallaxBackground background;
	
	Track(ParallaxBackground b) {
		background = b;
	}

}
