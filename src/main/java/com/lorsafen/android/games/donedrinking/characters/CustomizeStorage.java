/*
 * Keeps per-slot data for custom characters and backgrounds. Scalar values live in the shared
 * SettingsService under keys built from a prefix and the slot index. Images live as PNG files in
 * the app's private storage, named from the index and the wall side or head type. Getters fall
 * back to defaults for unset keys, and image loaders return null instead of throwing when a file
 * is missing or cannot be read.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class for storing and retrieving important info about custom characters and environments.
 */
public final class CustomizeStorage {
	/**
	 * Slots with no stored name read as "No name".
	 */
	public static String getName(final int currentBrowseIndex) {
		return ServiceLocator.getSettings().getString(
				"char_descr_name_" + Integer.toString(currentBrowseIndex),
				"No name");
	}

	public static float getBackgroundAspect(final int index, final int surface) {
		// Surface 1 selects the left wall and any other value selects the right: index 3 with
		// surface 1 gives "back_3_wall_l_aspect", and with surface 2 gives "back_3_wall_r_aspect".
		// Unset keys give 0.25.
		final String aspectKey = "back_" + Integer.toString(index)
				+ "_wall_" + (surface == 1 ? "l" : "r")
				+ "_aspect";
		return ServiceLocator.getSettings().getFloat(aspectKey, 0.25f);
	}

	public static Bitmap loadBackgroundWall(final Context context, final int index, final int surface) {
		final String fileName = "back_" + Integer.toString(index)
				+ "_wall_" + (surface == 1 ? "l" : "r")
				+ ".png";
		Bitmap bitmap = null;
		try {
			final FileInputStream fis = context.openFileInput(fileName);
			// decodeStream yields null for data it cannot decode, so callers must check the result
			// even when the file exists.
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int getBackgroundTopColor(final int index, final int surface) {
		final String settingsKey = "back_" + Integer.toString(index)
				+ "_wall_" + (surface == 1 ? "l" : "r") + "_top_color";
		// Uses the same key scheme as getBackgroundAspect with a "_top_color" suffix, and an unset
		// key gives 0.
		return ServiceLocator.getSettings().getInt(settingsKey, 0);
	}

	public static int getBodyId(final int index) {
		return ServiceLocator.getSettings().getInt(
				"char_descr_bodyid_" + Integer.toString(index),
				0);
	}

	public static boolean saveFaceImage(final Context context, final int currentTargetIndex, final int headType,
	                                    final Bitmap processedFaceBitmap) {
		// Index 2 with head type 1 writes "facefile_2_headtype_1.png", the same name that
		// loadFaceImage reads back.
		String faceDestPath = "facefile_" + Integer.toString(currentTargetIndex) + "_headtype_" + Integer.toString(headType) + ".png";
		// Deleting first, and deleting again on any failure below, means a file exists under this
		// name only when the whole PNG was written.
		context.deleteFile(faceDestPath);
		boolean bOK = true;
		try {
			final OutputStream fos = context.openFileOutput(faceDestPath, Context.MODE_PRIVATE);
			// compress reports false when encoding fails, which also makes the method delete the
			// file and return false.
			bOK = processedFaceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			bOK = false;
		} catch (final IOException e) {
			e.printStackTrace();
			bOK = false;
		}
		if (!bOK)
			context.deleteFile(faceDestPath);
		return bOK;
	}

	public static boolean isEmpty(final int index) {
		// An index never marked through setEmpty reads as empty.
		return ServiceLocator.getSettings().getBoolean(
				"char_descr_empty_" + Integer.toString(index),
				true);
	}

	public static void setEmpty(final int index, final boolean isEmpty) {
		final SettingsService settings = ServiceLocator.getSettings();
		settings.putBoolean("char_descr_empty_"
				+ Integer.toString(index), isEmpty);
	}

	public static void setName(final int index, final String newName) {
		final SettingsService settings = ServiceLocator.getSettings();
		settings.putString("char_descr_name_"
				+ Integer.toString(index), newName);
	}

	public static void setBodyId(final int index, final int value) {
		final SettingsService settings = ServiceLocator.getSettings();
		settings.putInt("char_descr_bodyid_"
				+ Integer.toString(index), value);
	}

	public static Bitmap loadFaceImage(final Context context, final int index, final int headType) {
		final String fileName = "facefile_" + Integer.toString(index) + "_headtype_" + Integer.toString(headType) + ".png";
		Bitmap bitmap = null;
		try {
			final FileInputStream fis = context.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap loadPreviewImage(final Context context, final int index) {
		// Preview files are named by index only, so index 4 gives "preview_env_4.png".
		final String previewFileName = "preview_env_"
				+ Integer.toString(index) + ".png";
		Bitmap bp = null;
		try {
			final FileInputStream fis = context.openFileInput(previewFileName);
			bp = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bp;
	}
}
