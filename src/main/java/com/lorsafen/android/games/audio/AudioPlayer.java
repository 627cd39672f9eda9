package com.lorsafen.android.games.audio;

/**
 * Playback control; pause and resume are separate calls from stop and reset.
 */
public interface AudioPlayer
{
	void start();
	void stop();
	void reset();
	void release();
	void pause();
	void resume();
	boolean isPlaying2();
}
