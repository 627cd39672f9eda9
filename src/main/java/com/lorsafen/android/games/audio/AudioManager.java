package com.lorsafen.android.games.audio;

/**
 * Muting and volume are set per AudioType, not per player.
 */
public interface AudioManager {
	public AudioPlayer createPlayer(AudioType inType, String inAssetName);
	public void setTypeMuted(AudioType inType, boolean muted);
	public void setTypeVolume(AudioType inType, float volume);
}
