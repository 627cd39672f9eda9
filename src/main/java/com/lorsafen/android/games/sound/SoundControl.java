/*
 * Controls a sound's volume, turns it on or off, and stops its playback.
 */
package com.lorsafen.android.games.sound;

public interface SoundControl
{
	void setVolume(float inVolume);
	void setEnabled(boolean inEnabled);
	void stop();
}
