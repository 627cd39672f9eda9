package com.lorsafen.android.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the Android device that runs the game, on Robolectric: it launches the manifest's
 * launcher activity through its lifecycle, gives the game thread an 800x480 surface, an
 * accelerometer and an ANDROID_ID, lets media players prepare, and acts on the running game as a
 * person would (touches, tilts, time passing, leaving and coming back, closing and reopening). When
 * the game opens another activity, the device leaves the game for it until {@link #resume}.
 */
public final class GameDevice {
	static final int WIDTH = 800;
	static final int HEIGHT = 480;
	/** Game time that passes with each frame of {@link #waitMs}. */
	private static final int FRAME_MS = 20;

	public ActivityController<? extends Activity> controller;
	public Activity activity;
	/** The activities the game opened, not yet printed. */
	public final List<Intent> opened = new ArrayList<>();
	private boolean left;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Rect getSurfaceFrame() {
			// The surface always reports 800x480, whereas on a device the surface frame is the
			// size of its own window.
			return new Rect(0, 0, WIDTH, HEIGHT);
		}
	};
	private int logsSeen;
	private long downTime;

	public GameDevice() {
		Context context = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, the same on every run; on a device the value differs from one device
		// to another.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41b07e5d68");
		// Tracks last a day of game time: Robolectric restarts a looping player at its end and then
		// schedules its next event again, so the queued events would double with every loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> assetAt("", offset));
		Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	/** Points the game's hall of fame at a server: its framework setting GLB_SERVER_URL, stored before launch. */
	public void setServerUrl(String url) throws ReflectiveOperationException {
		Constructor<SettingsStore> open = SettingsStore.class.getDeclaredConstructor(Context.class, String.class);
		open.setAccessible(true);
		SettingsStore framework = open.newInstance(RuntimeEnvironment.getApplication(), "ANDROID_FRAMEWORK");
		framework.putString("GLB_SERVER_URL", url);
		framework.perform();
	}

	/** Starts the launcher activity as the home screen would, and shows its surface. */
	@SuppressWarnings("unchecked")
	public void launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		left = false;
		surfaceCreated();
	}

	/** The asset file stored at the given offset of the app's package (a media player's source). */
	private static String assetAt(String path, long offset) {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		try {
			String[] names = assets.list(path);
			if (0 == names.length) {
				try (AssetFileDescriptor fd = assets.openFd(path)) {
					return offset == fd.getStartOffset() ? path : null;
				}
			}
			for (String name : names) {
				String found = assetAt(path.isEmpty() ? name : path + "/" + name, offset);
				if (null != found) {
					return found;
				}
			}
		} catch (IOException e) {
			// a compressed asset, which no media player reads
		}
		return null;
	}

	private SurfaceView view() {
		return (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private List<SurfaceHolder.Callback> callbacks() {
		return new ArrayList<>(Shadows.shadowOf(view()).getFakeSurfaceHolder().getCallbacks());
	}

	private void surfaceCreated() {
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 4, WIDTH, HEIGHT);
		}
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(100);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		waitMs(60);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			waitMs(FRAME_MS);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(100);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (MotionEvent.ACTION_DOWN == action) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	public void tilt(float x, float y, float z) {
		Shadows.shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z })
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		waitMs(FRAME_MS);
	}

	/** Lets the game run for the given time: the clock moves and frames are drawn with it. */
	public void waitMs(long ms) {
		for (long t = 0; t < ms; t += FRAME_MS) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
			leaveForOpenedActivities();
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game opened another activity: the user leaves the game for it. */
	private void leaveForOpenedActivities() {
		for (Intent intent; null != (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());) {
			opened.add(intent);
			pause();
		}
	}

	/**
	 * The user leaves the game: the activity pauses, the game draws on (two frames: the one under way
	 * and the next, which starts what the pause set up) as it does on a phone while the window goes,
	 * then its surface goes and it stops.
	 */
	public void pause() {
		if (left) {
			return;
		}
		controller.pause();
		try {
			ShadowEglHelper.awaitFrames(2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceDestroyed(holder);
		}
		controller.stop();
		left = true;
	}

	/** The user comes back to the game. */
	public void resume() {
		controller.restart().start().resume();
		left = false;
		surfaceCreated();
	}

	/**
	 * The camera or gallery app that the game started for a result answers it, as the user leaves
	 * the game for that app and comes back: with the given image file (the camera writes it to the
	 * intent's EXTRA_OUTPUT Uri; the gallery returns a content Uri of it), or cancelled if null.
	 */
	public void photo(File image) throws IOException {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		ContentResolver resolver = activity.getContentResolver();
		ShadowContentResolver media = Shadows.shadowOf(resolver);
		Intent data = null;
		if (null != image) {
			Uri uri = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			File stored = File.createTempFile("media", ".img");
			stored.deleteOnExit();
			if (null == uri) {
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stored.hashCode() & 0xffff);
				data = new Intent().setData(uri);
			}
			media.registerOutputStreamSupplier(uri, () -> unchecked(() -> new FileOutputStream(stored)));
			media.registerInputStreamSupplier(uri, () -> unchecked(() -> new FileInputStream(stored)));
			try (OutputStream out = resolver.openOutputStream(uri)) {
				Files.copy(image.toPath(), out);
			}
		}
		pause();
		Shadows.shadowOf(activity).receiveResult(started.intent, null == image ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		resume();
	}

	private static <T> T unchecked(Callable<T> open) {
		try {
			return open.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity is finished and destroyed. */
	public void quit() {
		if (null != controller) {
			pause();
			controller.destroy();
			controller = null;
		}
	}

	/** The user closes the game and opens it again; its data stays. */
	public void restart() throws ClassNotFoundException {
		quit();
		launch();
	}

	/** Prints the warnings and errors logged since the last call, and the activities the game opened. */
	public void printLog(PrintStream out) {
		leaveForOpenedActivities();
		for (Intent intent : opened) {
			out.println("opened " + intent.getAction() + " " + intent.getData());
		}
		opened.clear();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (item.type >= Log.WARN) {
				out.println("log " + item.tag + ": " + item.msg + (null == item.throwable ? "" : " " + item.throwable));
				if (null != item.throwable) {
					item.throwable.printStackTrace(out);
				}
			}
		}
	}

	/** The window's screen brightness, the music playing and the visible objects of the scene, one line each. */
	public List<String> show() {
		List<String> lines = new ArrayList<>();
		lines.add("screen brightness " + number(activity.getWindow().getAttributes().screenBrightness));
		try {
			for (Object sound : new ArrayList<>((List<?>) field(ServiceLocator.getSoundManager(), "sounds"))) {
				Object player = optionalField(sound, "player");
				if (player instanceof MediaPlayer && ((MediaPlayer) player).isPlaying()) {
					ShadowMediaPlayer track = Shadows.shadowOf((MediaPlayer) player);
					lines.add("music " + field(track.getDataSource(), "dataSource") + " volume " + number(track.getLeftVolume()));
				}
			}
			Object thread = fieldOfType(activity, Thread.class);
			Object loop = fieldOfType(thread, Class.forName("com.lorsafen.android.games.hof.GameLoop"));
			Object scene = fieldOfType(loop, Class.forName("com.lorsafen.android.games.graphics.Scene"));
			for (Object object : new ArrayList<>((List<?>) field(scene, "list"))) {
				describe(object, "", lines);
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			lines.add("(scene not readable: " + e + ")");
		}
		return lines;
	}

	private static void describe(Object object, String indent, List<String> lines) throws ReflectiveOperationException {
		if (!(Boolean) object.getClass().getMethod("isVisible").invoke(object)) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(object.getClass().getSimpleName());
		line.append(String.format(" at %.0f,%.0f", (Float) field(object, "x"), (Float) field(object, "y")));
		line.append(" depth ").append(field(object, "depth"));
		if (optionalField(object, "rotation") instanceof Float && 0.0f != (Float) field(object, "rotation")) {
			line.append(String.format(" rotation %.0f", (Float) field(object, "rotation")));
		}
		Object mesh = optionalField(object, "frames");
		Object sized = null != mesh ? mesh : object;
		if (optionalField(sized, "width") instanceof Float && optionalField(sized, "height") instanceof Float) {
			line.append(String.format(" size %.0fx%.0f", (Float) field(sized, "width"), (Float) field(sized, "height")));
		}
		Object frame = optionalField(object, "frame");
		if (null != frame) {
			line.append(" frame ").append(frame);
		}
		Object label = optionalField(object, "label");
		label = null != label ? label : optionalField(object, "primaryLabel");
		Object text = optionalField(null != label ? label : object, "text");
		if (text instanceof String) {
			line.append(" text \"").append(text).append('"');
		}
		Object options = optionalField(object, "selectedSprites"); // a selector's labels, the chosen one in []
		if (options instanceof Object[]) {
			Object chosen = object.getClass().getMethod("getSelection").invoke(object);
			line.append(" options");
			for (int i = 0; i < ((Object[]) options).length; i++) {
				Object option = field(((Object[]) options)[i], "text");
				line.append(chosen.equals(i) ? " [\"" + option + "\"]" : " \"" + option + '"');
			}
		}
		if (null != optionalField(object, "pin")) { // a slider
			line.append(" position ").append(number((Float) field(object, "position")));
		}
		lines.add(line.toString());
		Object children = optionalField(object, "children");
		Object keys = optionalField(object, "state"); // a keyboard's rows of keys
		if (null != keys && null != optionalField(keys, "keyboardLayout")) {
			describe(field(keys, "keyboardLayout"), indent + "  ", lines);
		}
		Object content = optionalField(object, "content"); // a scrolled list's rows
		if (Class.forName("com.lorsafen.android.games.graphics.VisualObject").isInstance(content)) {
			describe(content, indent + "  ", lines);
		}
		if (children instanceof List) {
			for (Object child : new ArrayList<>((List<?>) children)) {
				describe(child, indent + "  ", lines);
			}
		}
	}

	private static String number(float value) {
		return String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
	}

	public static Object fieldOfType(Object owner, Class<?> type) throws ReflectiveOperationException {
		for (Class<?> c = owner.getClass(); null != c; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (type.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					return f.get(owner);
				}
			}
		}
		throw new NoSuchFieldException(type.getSimpleName() + " in " + owner.getClass());
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> c = owner.getClass(); null != c; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name + " in " + owner.getClass());
	}

	private static Object optionalField(Object owner, String name) throws ReflectiveOperationException {
		try {
			return field(owner, name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
