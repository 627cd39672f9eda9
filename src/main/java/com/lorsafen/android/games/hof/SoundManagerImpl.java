package com.lorsafen.android.games.hof;

import android.content.Context;
import android.media.SoundPool;

import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;

import java.io.IOException;
import java.util.ArrayList;

/** 
 * Sound manager service creates music tracks and sound effects and keeps track of them.
 * <p>
 * Each sound type has its own volume level and mute state, a master level scales the
 * volume of all sounds.
 */
public class SoundManagerImpl implements AudioManager, Action {
	/**
	 * Sets how many effect streams the SoundPool plays at once; the sound list starts with room
	 * for 15 objects.
	 */
	private static final int effectsLimit = 10;
	/**
	 * Application context
	 */
	final Context context;
	/**
	 * Sound pool object is for low latency input of sound effects
	 */
	SoundPool soundPool;
	/**
	 * Master part of audio volume scale
	 */
	float masterVolume = 1.0f;
	/**
	 * Music part of audio volume scale (may be altered independently from 
	 * {@link  #effectVolume})
	 */
	float musicVolume = 1.0f;
	/**
	 * Effect part of audio volume (may be altered independently from 
	 * {@link  #musicVolume})
	 */
	float effectVolume = 1.0f;
	/**
	 * Music mute button state
	 */
	boolean musicMuted = false;
	/**
	 * Effect mute button state
	 */
	private boolean effectMuted = false;
	/**
	 * Storage of all acquired objects
	 */
	ArrayList sounds;
	
	SoundManagerImpl(Context ctx) {
		this.context = ctx;
		soundPool = new SoundPool(effectsLimit, android.media.AudioManager.STREAM_MUSIC, 0);
		sounds = new ArrayList(effectsLimit + 5);
	}
	/**
	 * Performs reassignment of volume for all sounds of defined type
	 *
	 * @param type volume type
	 */
	private void applyVolume(AudioType type) {
		// reassign volume for all sounds of the same type
		for (Sound sound : (ArrayList<Sound>) sounds)
			if (type == sound.getSoundType()) {
				// Released sounds have been removed from the list, so getSoundType never meets a
				// dead sound during this loop.
				sound.applyVolume();
			}
	}
	/**
	 * Tries to apply mute state to all registered sounds with specified type
	 *
	 * @param muted mute flag
	 * @param type sound type
	 */
	private void applyMute(AudioType type, boolean muted) {
		// reassign mute for all sounds of the same type
		for (Sound sound : (ArrayList<Sound>) sounds)
			if (type == sound.getSoundType()) {
				sound.setMuted(muted);
			}
	}

	@Override
	public final AudioPlayer createPlayer(final AudioType type, final String sourceFileName) {
		// The type is checked here because switching on a null enum would throw
		// NullPointerException instead.
		if (null == type) {
			throw new IllegalArgumentException("Sound type must not be null");
		}
		if (null == sourceFileName) {
			throw new IllegalArgumentException("Sound file name must not be null");
		}
		Sound tmpSound = null;
		// try to create sound of defined type
		switch (type) {
		case eMusic:
			try {
				tmpSound = new MusicTrack(this, sourceFileName, musicMuted);
			} catch(IOException ex) {
				throw new RuntimeException("Can't create <music> sound", ex);
			}
			break;
		case eEffect:
			try {
				tmpSound = new SoundEffect(this, sourceFileName, effectMuted);
			} catch(IOException ex) {
				throw new RuntimeException("Can't create <effect> sound", ex);
			}
			break;
		default:
		}
		// Only the two types above produce a sound; any other type leaves this null.
		assert null != tmpSound;
		
		// register sound object in manager
		sounds.add(tmpSound);
		return tmpSound;
	}

	@Override
	public final void perform() {
		for (Sound sound : (ArrayList<Sound>) sounds) {
			// unregister(false) leaves each sound in the list while the loop walks it, since
			// removing entries here would break the iteration. The list is emptied afterwards in
			// one step.
			sound.unregister(false);
		}
		sounds.clear();
	}

	@Override
	public final void setTypeVolume(final AudioType type, final float level) {
		// configure new level for defined sound type
		if ((0F > level) || (1F < level)) {
			throw new IllegalArgumentException(
					"Invalid volume value, must be in range [0.0f ... 1.0f]");
		}
		switch (type) {
		case eEffect:
			effectVolume = level ;
			break;
		case eMusic:
			musicVolume = level;
			break;
		default:
			throw new UnsupportedOperationException(
					"Volume adjustment for sound type is not supported");
		}
		applyVolume(type);
	}

	@Override
	public final void setTypeMuted(final AudioType type, final boolean muted) {
		// silence defined sound type
		switch (type) {
		case eEffect:
			effectMuted = muted;
			break;
		case eMusic:
			musicMuted = muted;
			break;
		default:
			throw new UnsupportedOperationException(
					"Mute operation for sound type is not supported");
		}
		// Existing sounds get the new state here, while new sounds receive the stored flag through
		// their constructor.
		applyMute(type, muted);
	}
}
