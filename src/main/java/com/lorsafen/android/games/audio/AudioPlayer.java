package com.lorsafen.android.games.audio;

/**
 * Playback control: pause frees the player, release pauses it, resume makes it loop and reset
 * rewinds it.
 */
public interface AudioPlayer
{
	void start();
	void stop();
	void reset();
	void release();
	void pause();
	void resume();
	boolean isPlaying();
}
