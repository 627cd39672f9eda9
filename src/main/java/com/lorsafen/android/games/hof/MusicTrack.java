/*
 * Plays a longer asset through one MediaPlayer, prepared synchronously in the constructor.
 * MediaPlayer must be prepared again after stop(), so stop sets needsPrepare and the next start()
 * prepares before playing. Volume is recomputed by the shared Sound logic from the manager's
 * levels and applied to both channels.
 */
package com.lorsafen.android.games.hof;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lorsafen.android.games.audio.AudioType;

import java.io.IOException;

/**
 * Sound backend for playing which is used for longer ones 
 * according to music playing Android Media Framework through 
 * <code>MediaPlayer</code> Android class
 */
final class MusicTrack extends Sound {

	private MediaPlayer player;
	private boolean needsPrepare;
	
	public MusicTrack(SoundManagerImpl owner, String sourceFileName,
			boolean isMuted) throws IOException {
		super(owner, AudioType.eMusic, isMuted);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		AssetFileDescriptor afd = manager.context.getAssets().openFd(
				sourceFileName);
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength());
		afd.close();
		player.prepare();
		needsPrepare = false;
		// Uses the manager's current music mute state rather than the constructor argument, and
		// applies the volume at once, which needs the player assigned above.
		setMuted(manager.musicMuted);
	}

	@Override
	protected final void applyVolume() {
		assert isAlive();
		float volume = computeVolume();
		player.setVolume(volume, volume);
	}

	@Override
	protected final void releasePlayer() {
		assert isAlive();
		player.release();
		// Dropping the player is safe because unregister marks the sound dead afterwards, and
		// every public method then fails in checkAlive before touching it.
		player = null;
	}

	@Override
	public final void start() {
		checkAlive();
		if (needsPrepare) {
			try {
				player.prepare();
			} catch (IOException ex) {
				// ignore exception here
			}
			needsPrepare = false;
		}
		applyVolume();
		// loopCount 0 (set by resume) loops endlessly; any other count plays once.
		player.setLooping((0 == loopCount));
		// Rewinding makes every start play from the beginning, also after a pause by release().
		player.seekTo(0);
		player.start();
	}

	@Override
	public final void stop() {
		checkAlive();
		player.stop();
		needsPrepare = true;
	}

	/**
	 * Pauses music
	 */
	@Override
	public final void release() {
		checkAlive();
		player.pause();
	}

	@Override
	public final void reset() {
		checkAlive();
		player.seekTo(0);
	}

	@Override
	public final boolean isPlaying() {
		checkAlive();
		return player.isPlaying();
	}
}
