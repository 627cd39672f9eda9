package com.lorsafen.android.games.audio;

/**
 * Enabling and volume are set per AudioType, not per player.
 */
public interface AudioManager {
	public AudioPlayer createPlayer(AudioType inType, String inAssetName);
	public void setTypeEnabled(AudioType inType, boolean muted);
	public void setTypeVolume(AudioType inType, float volume);
}
