/*
 * Plays a short asset through the manager's shared SoundPool. soundId comes from load, and -1
 * means unloaded. streamId comes from play, and 0 means no active stream. start() stops any
 * earlier stream first, so each effect has at most one stream. Seeking and play-state queries
 * throw UnsupportedOperationException.
 */
package com.lorsafen.android.games.hof;

import android.content.res.AssetFileDescriptor;

import com.lorsafen.android.games.audio.AudioType;

import java.io.IOException;

/**
 * Class supports operations of playing with low latency for 
 * short sound effects according to basic capabilities provided 
 * by Android Media Framework through <code>SoundPool</code> 
 * Android class
 */
final class SoundEffect extends Sound {

	private int soundId;
	private int streamId;
	private float rate;
	
	public SoundEffect(SoundManagerImpl owner, String sourceFileName, boolean isMuted) throws IOException {
		super(owner, AudioType.eEffect, isMuted);
		this.soundId = -1;
		this.streamId = 0;
		this.rate = 1.0f;
		AssetFileDescriptor afd = manager.context.getAssets().openFd(sourceFileName);
		this.soundId = manager.soundPool.load(afd, 1);
		afd.close();
	}

	@Override
	protected final void applyVolume() {
		assert isAlive();
		float volume = computeVolume();
		// Only a live stream can take the new level; otherwise the next start reads it through
		// computeVolume.
		if (0 != streamId) {
			manager.soundPool.setVolume(streamId, volume, volume);
		}
	}

	@Override
	protected final void releasePlayer() {
		assert isAlive();
		// The stream is stopped before the sample is unloaded, and both ids are reset to their
		// empty values.
		stop();
		manager.soundPool.unload(soundId);
		soundId = -1;
		streamId = 0;
	}

	@Override
	public final void start() {
		checkAlive();
		float volume = computeVolume();
		stop();
		// SoundPool counts extra repeats, with -1 meaning forever. loopCount 1 gives 0, which
		// plays once; loopCount 0, set by resume, gives -1, which loops. Priority 0 and the rate
		// 1.0 are passed along.
		streamId = manager.soundPool.play(soundId, volume, volume, 0, loopCount - 1, rate);
	}

	@Override
	public final void stop() {
		checkAlive();
		if (0 != streamId) {
			manager.soundPool.stop(streamId);
			streamId = 0;
		}
	}

	@Override
	public final void release() {
		checkAlive();
		if (0 != streamId) {
			// Pausing keeps streamId, so a later stop or start still stops this stream.
			manager.soundPool.pause(streamId);
		}
	}
	/**
	 * Throws <code>java.lang.UnsupportedOperationException</code>
	 */
	@Override
	public final void reset() {
		checkAlive();
		throw new UnsupportedOperationException("seekTo() unsupported for Effect sound");
	}
	/**
	 * Throws <code>java.lang.UnsupportedOperationException</code>
	 *
	 * @return (won't return value)
	 */
	@Override
	public final boolean isPlaying() {
		checkAlive();
		throw new UnsupportedOperationException("isPlaying() unsupported for Effect sound");
	}
}
