package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;

/**
 * Base of the sounds created by {@link SoundManagerImpl}. Keeps the volume, mute state,
 * loop count and released state of a sound; playback is implemented in subclasses.
 */
abstract class Sound implements AudioPlayer {
	
	/**
	 * current mute button state 
	 */
	private boolean muted;
	/**
	 * current volume level <code>[0.0 .. 1.0]</code>
	 */
	private float volume;
	/**
	 * Number of times to play, <code>0</code> for endless looping
	 */
	protected int loopCount;
	/**
	 * sound alive
	 */
	private boolean alive;
	/**
	 * Manager that created this sound
	 */
	final SoundManagerImpl manager;
	/**
	 * type of object associated (music or effect counterpart)
	 */
	private AudioType soundType;
	
	public Sound(SoundManagerImpl owner, AudioType type, boolean isMuted) {
		manager = owner;
		volume = 1F;
		muted = false;
		// A loopCount of 1 means play once; resume sets it to 0.
		loopCount = 1;
		alive = true;
		if (null == type) {
			throw new IllegalArgumentException("Sound type is null");
		}
		soundType = type;
		muted = isMuted;
	}
	/**
	 * Sets the mute state and reapplies the volume
	 *
	 * @param isMuted new mute state
	 */
	final void setMuted(boolean isMuted) {
		assert alive;
		this.muted = isMuted;
		applyVolume();
	}
	/**
	 * 
	 * @return alive is <code>true</code> if sound was not released
	 */
	protected final boolean isAlive() {
		return alive;
	}
	/**
	 * Checks if sound object was not released. Throws <code>java.lang.IllegalStateException</code> 
	 * if not
	 */
	protected final void checkAlive() {
		if (!alive) {
			throw new IllegalStateException("Sound object released, no operations allowed");
		}
	}
	/**
	 * Performs releasing mechanisms
	 *
	 * @param isFinal if <code>true</code> removes object from manager
	 */
	final void unregister(boolean isFinal) {
		// releasePlayer runs while alive is still true, because the subclasses assert isAlive and
		// call checkAlive during release.
		assert alive;
		releasePlayer();
		if (isFinal) {
			// Only release passes true. The manager's shutdown passes false and clears its list
			// itself.
			manager.sounds.remove(this);
		}
		alive = false;
	}
	/**
	 * Compute the volume value for current state
	 *
	 * @return volume to apply
	 */
	protected final float computeVolume() {
		assert alive;
		if (muted) {
			return 0F; 
		}
		// The level is the product of three factors: music at 0.5, own volume 1.0 and master 0.8
		// plays at 0.4. When muted, the result is 0 whatever the levels are.
		return (AudioType.eMusic == getSoundType() ? 
				manager.musicVolume : manager.effectVolume) * volume * manager.masterVolume;
	}
	/**
	 * Releases the sound and removes it from its manager
	 */
	@Override
	public final void pause() {
		checkAlive();
		unregister(true);
	}

	public final AudioType getSoundType() {
		checkAlive();
		return soundType;
	}
	/**
	 * Makes the sound loop endlessly when played
	 */
	@Override
	public final void resume() {
		checkAlive();
        // 0 is the endless marker, and each subclass turns it into its player's own looping
        // setting.
        loopCount = 0;
	}
	/**
	 * Assigns volume parameters to each instance
	 */
	protected abstract void applyVolume();
	/**
	 * Releases previously assigned data references if only object is viable
	 */
	protected abstract void releasePlayer();
}
