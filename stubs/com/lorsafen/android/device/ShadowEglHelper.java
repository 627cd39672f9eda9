/*
 * Only two flags hold the helper's state, so initialize must come before createSurface, and
 * destroy clears both. No EGL display, context or surface is ever made, and the GL it returns
 * draws nothing, unlike a real OpenGL ES driver. Texture names count up from 1 for each helper and
 * are never reused.
 */
package com.lorsafen.android.device;

import android.view.SurfaceHolder;

import com.lorsafen.android.games.egl.EglConfigChooser;
import com.lorsafen.android.games.egl.EglHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's EGL and OpenGL ES 1 driver, which Robolectric can't give: a Robolectric
 * shadow of the project's {@link EglHelper}. {@link #createSurface} hands out a {@code GL} that is also
 * {@code GL10} and {@code GL11}: it gives out texture names from {@code glGenTextures} and does
 * nothing else (every other call returns zero, false or null). {@link #swapBuffers} waits about one
 * frame, as a display would, and counts the frames shown for {@link #awaitFrames}.
 */
@Implements(EglHelper.class)
public class ShadowEglHelper {
	private static final Object FRAMES = new Object();
	private static long frames;
	private boolean initialized;
	private boolean surface;
	private int nextTexture = 1;

	@Implementation
	protected void initialize(EglConfigChooser configChooser) {
		if (initialized) {
			throw new IllegalStateException("EGL Helper already initialized");
		}
		initialized = true;
	}

	@Implementation
	protected boolean isInitialized() {
		return initialized;
	}

	@Implementation
	protected boolean hasSurface() {
		return surface;
	}

	@Implementation
	protected GL createSurface(SurfaceHolder holder) {
		if (!initialized) {
			throw new IllegalStateException("EGL Helper is not initialized");
		}
		surface = true;
		InvocationHandler driver = (proxy, method, args) -> {
			if ("glGenTextures".equals(method.getName())) {
				if (args[1] instanceof int[]) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = nextTexture++;
					}
				} else {
					IntBuffer names = (IntBuffer) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names.put(names.position() + i, nextTexture++);
					}
				}
				return null;
			}
			Class<?> type = method.getReturnType();
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == float.class) {
				return 0f;
			}
			return null;
		};
		return (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(),
				new Class<?>[] { GL.class, GL10.class, GL11.class }, driver);
	}

	@Implementation
	protected void swapBuffers() {
		if (!surface) {
			throw new IllegalStateException("No current surface");
		}
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (FRAMES) {
			frames++;
			FRAMES.notifyAll();
		}
	}

	/** Waits until the game has shown the given number of further frames (at most 5 s). */
	static void awaitFrames(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		synchronized (FRAMES) {
			for (long until = frames + count; frames < until && System.currentTimeMillis() < end;) {
				FRAMES.wait(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	@Implementation
	protected void destroySurface() {
		surface = false;
	}

	@Implementation
	protected void destroy() {
		if (!initialized) {
			throw new IllegalStateException("EGL Helper is not initialized");
		}
		surface = false;
		initialized = false;
	}

	@Implementation
	protected void finalize() {
	}
}
