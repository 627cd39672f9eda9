package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.multipart.RequestFactory;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.media.MediaSource;
import com.lorsafen.android.games.sound.AudioTag;
import com.lorsafen.android.games.sound.SoundControl;
import com.lorsafen.android.games.network.NetworkSession;

/**
 * Grants access to the core engine services. Each service is kept under its own role.
 * <p>
 * Registering a <code>null</code> service throws {@link IllegalArgumentException}, requesting
 * a service that is not registered throws {@link IllegalStateException}.
 */
public final class ServiceLocator {
	/**
	 * Primary settings service storage
	 */
	private static SettingsService primarySettings = null;
	/**
	 * Settings service storage
	 */
	private static SettingsService settings = null;
	/**
	 * Sound manager service storage
	 */
	private static AudioManager soundManager = null;
	/**
	 * HOF service storage
	 */
	private static NetworkSession hofService = null;
	/**
	 * Picture picker service storage
	 */
	private static MediaSource cameraManager = null;
	/**
	 * Asynchronous http service storage
	 */
	private static RequestFactory asyncHttpService = null;
	/**
	 * Power manager service storage
	 */
	private static SoundControl powerManager = null;
	/**
	 * Features detector service storage
	 */
	private static AudioTag featuresChecker = null;
	/**
	 * Invalidates all services
	 */
	static void clearServices() {
		// clear local copies of all services' storages
		primarySettings = null;
		// Setting every slot back to null makes each getter throw IllegalStateException until the
		// services are registered again. This is the same state as before the first registration.
		settings = null;
		soundManager = null;
		hofService = null;
		cameraManager = null;
		asyncHttpService = null;
		powerManager = null;
		featuresChecker = null;
	}
	/**
	 * @param primaryImpl
	 *         primary settings service implementation, must not be <code>null</code>
	 */
	static void setPrimarySettings(final SettingsService primaryImpl) {
		// Check input arguments
		if (null == primaryImpl) {
			// Only this method fills the primary settings slot, and registerServices leaves it
			// untouched. The two settings roles can therefore hold different implementations, and
			// only clearServices resets both.
			throw new IllegalArgumentException(
					"Settings service implementation is null");
		}
		// Place references into role-specific slots
		primarySettings = primaryImpl;
	}
	/**
	 * Registers the services. Each argument is checked and stored in turn.
	 * 
	 * @param settingsImpl
	 *            settings service implementation, must not be <code>null</code>
	 * @param soundManagerImpl
	 *            sound manager service implementation, must not be
	 *            <code>null</code>
	 * @param hofImpl
	 *            HOF service implementation, must not be <code>null</code>
	 * @param cameraImpl
	 *            picture picker service implementation, must not be
	 *            <code>null</code>
	 * @param asyncImpl
	 *            asynchronous HTTP service implementation, must not be
	 *            <code>null</code>
	 * @param powerImpl
	 *            power manager service implementation, must not be
	 *            <code>null</code>
	 * @param featuresImpl
	 *            features checker service implementation, must not be
	 *            <code>null</code>
	 * @throws IllegalArgumentException
	 *             at attempt of providing some input argument with
	 *             <code>null</code>
	 */
	static void registerServices(final SettingsService settingsImpl, final AudioManager soundManagerImpl,
			final NetworkSession hofImpl, final MediaSource cameraImpl,
			final RequestFactory asyncImpl, final SoundControl powerImpl,
			final AudioTag featuresImpl) {
		// Check input arguments and place references into role-specific slots
		if (null == settingsImpl) {
			// Each check runs right before its own assignment, not all checks first. If a later
			// argument is null, the services stored before it stay registered and the slots after
			// it keep their earlier values.
			throw new IllegalArgumentException("Settings service implementation is null");
		}
		settings = settingsImpl;
		if (null == soundManagerImpl) {
			throw new IllegalArgumentException("Sound manager service implementation is null");
		}
		soundManager = soundManagerImpl;
		if (null == hofImpl) {
			throw new IllegalArgumentException("HOF service implementation is null");
		}
		hofService = hofImpl;
		if (null == cameraImpl) {
			throw new IllegalArgumentException("Picture picker service implementation is null");
		}
		cameraManager = cameraImpl;
		if (null == asyncImpl) {
			throw new IllegalArgumentException(
					"Asynchronous HTTP service implementation is null");
		}
		asyncHttpService = asyncImpl;
		if (null == powerImpl) {
			throw new IllegalArgumentException("Power manager service implementation is null");
		}
		powerManager = powerImpl;
		if (null == featuresImpl) {
			throw new IllegalArgumentException(
					"Features checker service implementation is null");
		}
		featuresChecker = featuresImpl;
	}
	/**
	 * @return primary settings service reference
	 */
	static SettingsService getPrimarySettings() {
		// Checking on every call turns use before registration, or after clearServices, into an
		// IllegalStateException here rather than a NullPointerException at some later call.
		if (null == primarySettings) {
			throw new IllegalStateException("Settings service object is not available");
		}
		return primarySettings;
	}
	/**
	 * @return settings service reference
	 */
	public static SettingsService getSettings() {
		// This reads a different slot from getPrimarySettings, although both report the same
		// message when empty.
		if (null == settings) {
			throw new IllegalStateException("Settings service object is not available");
		}
		return settings;
	}
	/**
	 * @return sound manager service reference
	 */
	public static AudioManager getSoundManager() {
		if (null == soundManager) {
			throw new IllegalStateException("Sound manager service object is not available");
		}
		return soundManager;
	}
	/**
	 * @return HOF service reference
	 */
	public static NetworkSession getHofService() {
		if (null == hofService) {
			throw new IllegalStateException("HOF service object is not available");
		}
		return hofService;
	}
	/**
	 * @return picture picker service reference
	 */
	public static MediaSource getCameraManager() {
		if (null == cameraManager) {
			throw new IllegalStateException("Camera manager service object is not available");
		}
		return cameraManager;
	}
	/**
	 * @return asynchronous http service reference
	 */
	public static RequestFactory getAsyncHttpService() {
		if (null == asyncHttpService) {
			throw new IllegalStateException("Asynchronous HTTP service object is not available");
		}
		return asyncHttpService;
	}
	/**
	 * @return power manager service reference
	 */
	public static SoundControl getPowerManager() {
		if (null == powerManager) {
			throw new IllegalStateException("Power manager service object is not available");
		}
		return powerManager;
	}
}
