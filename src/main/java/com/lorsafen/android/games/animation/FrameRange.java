/*
 * A count plus the keyframe indices it lists, used for names and chains.
 */
package com.lorsafen.android.games.animation;

final class FrameRange {
	int count;
	int[] indices;
}
