/*
 * Stores typed settings in one SQLite database per domain. Each get or put turns the name into a
 * prefixed key and goes through queryValue or upsertValue. Each getter closes its cursor and falls
 * back to its default when no row exists. A static set allows one live store per domain until
 * perform() closes the database and frees the domain. runTransaction wraps a callback's calls on
 * this same store in one SQLite transaction.
 */
package com.lorsafen.android.games.hof;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings service backed by an SQLite database, one database per domain.
 * Values are divided and accessed by types. 
 * Variable name as well as its type are supposed to be known 
 * at method call. Default values may be specified to exclude 
 * error detection needs at read operations. 
 */
public class SettingsStore implements SettingsService, Action {

	/**
	 * Access is synchronized on the set itself. The constructor adds a domain and perform removes
	 * it, so a second store for a live domain throws.
	 */
	private static final Set openDomains = new HashSet();

	/**
	 * A one-column projection, which is why every getter reads column index 0.
	 */
	private final String[] valueColumns = { "var_value" };

	private final String domain;
	private final SQLiteDatabase database;
	SettingsStore(Context context, String domain) {
		this.domain = domain;
		synchronized (openDomains) {
			if (openDomains.contains(this.domain)) {
				throw new RuntimeException("Settings for domain <" + this.domain
						+ "> is already instantiated");
			}
			openDomains.add(this.domain);
		}
		database = new SettingsDbHelper(context, this.domain).getWritableDatabase();
	}
	/**
	 * Update-then-insert. Example: putInt("score", 5) the first time updates 0 rows, so the name
	 * "i_score" is added to the same ContentValues and inserted. The second time, update returns 1
	 * and the insert is skipped. Returns true when a row was updated or the insert did not return
	 * -1.
	 */
	private boolean upsertValue(String key, String keyPrefix, ContentValues additionalValues) {
		assert (null != database) && database.isOpen();
		boolean valueReplaced = false;
		// Example: "i_" + "score" gives "i_score", while a float "score" is kept under "f_score".
		final String realKey = keyPrefix + key;
		// try to update value
		int updated = database.update(SettingsDbHelper.TABLE_NAME, additionalValues,
				SettingsDbHelper.VARIABLE_NAME + " = ?", new String[] { realKey });
		if (0 == updated) {
			// value has not been replaced. try to insert ...
			additionalValues.put(SettingsDbHelper.VARIABLE_NAME, realKey);
			final long result = database
					.insert(SettingsDbHelper.TABLE_NAME, null, additionalValues);
			valueReplaced = (-1L != result);
		} else {
			// update is OK if value is properly replaced
			valueReplaced = true;
		}
		return valueReplaced;
	}
	/**
	 * Returns an open cursor. The caller owns it and must close it, as each getter does in
	 * finally.
	 */
	private Cursor queryValue(String key, String keyPrefix) {
		assert (null != database) && database.isOpen();
		final String realKey = keyPrefix + key;
		String[] queryColumns = valueColumns;
		String selection = SettingsDbHelper.VARIABLE_NAME + " = ?";
		return database.query(SettingsDbHelper.TABLE_NAME, queryColumns, selection,
				new String[] { realKey }, null, null, null);
	}

	@Override
	public final float getFloat(String keyName, float defaultValue) {

		Cursor valueBox = queryValue(keyName, SettingsDbHelper.TYPE_FLOAT_PREFIX);
		try {
			// var_name is the primary key, so there is at most one row. No row means the default
			// is returned.
			return (valueBox.moveToNext() ? valueBox.getFloat(0) : defaultValue);
		} finally {
			valueBox.close();
		}
	}
	@Override
	public final int getInt(String keyName) {
		return getInt(keyName, 0);
	}
	@Override
	public final int getInt(String keyName, int defaultValue) {
		Cursor valueBox = queryValue(keyName, SettingsDbHelper.TYPE_INTEGER_PREFIX);
		try {
			return (valueBox.moveToNext() ? valueBox.getInt(0) : defaultValue);
		} finally {
			valueBox.close();
		}
	}
	@Override
	public final String getString(String keyName, String defaultValue) {
		Cursor valueBox = queryValue(keyName, SettingsDbHelper.TYPE_STRING_PREFIX);
		try {
			return (valueBox.moveToNext() ? valueBox.getString(0) : defaultValue);
		} finally {
			valueBox.close();
		}
	}
	/**
	 * Closes underlying persistence service to prevent any further operations
	 */
	@Override
	public final void perform() {
		// After this the database is closed, and the domain can be opened again by a new store.
		assert (null != database) && database.isOpen();
		// release database domain
		synchronized (openDomains) {
			openDomains.remove(domain);
		}
	    database.close();
	}
	@Override
	public final void runTransaction(SettingsTransaction transaction) {
		assert (null != database) && database.isOpen();
		if (null == transaction) {
			throw new IllegalArgumentException("Callback is null");
		}
		// SQLite on Android would otherwise nest this inside the running transaction.
		if (database.inTransaction()) {
			throw new IllegalStateException(
					"Nested transactions are not allowed");
		}
		database.beginTransaction();
		try {
			transaction.run(this);
			// Marked successful only if run returns without throwing; its boolean result does not
			// affect the commit. On an exception, endTransaction rolls back every write the
			// callback made through this store.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	@Override
	public final boolean getBoolean(String keyName, boolean defaultValue) {
		Cursor valueBox = queryValue(keyName, SettingsDbHelper.TYPE_BOOLEAN_PREFIX);
		try {
			// Booleans go into the table through ContentValues as integers. Any positive value
			// reads as true: 1 gives true, 0 gives false.
			return (valueBox.moveToNext() ? (0 < valueBox.getInt(0)) : defaultValue);
		} finally {
			valueBox.close();
		}
	}
	@Override
	public final String getString(String keyName) {
		// An absent string reads as an empty string, and an absent int reads as 0 through
		// getInt(keyName, 0).
		return getString(keyName, "");
	}
	@Override
	public final boolean putFloat(String keyName, float value) {
		ContentValues tmpValues = new ContentValues();
		tmpValues.put(SettingsDbHelper.VARIABLE_VALUE, value);
		return upsertValue(keyName, SettingsDbHelper.TYPE_FLOAT_PREFIX, tmpValues);
	}
	@Override
	public final boolean putInt(String keyName, int value) {
		ContentValues tmpValues = new ContentValues();
		tmpValues.put(SettingsDbHelper.VARIABLE_VALUE, value);
		return upsertValue(keyName, SettingsDbHelper.TYPE_INTEGER_PREFIX, tmpValues);
	}
	@Override
	public final boolean putString(String keyName, String value) {
		ContentValues tmpValues = new ContentValues();
		tmpValues.put(SettingsDbHelper.VARIABLE_VALUE, value);
		return upsertValue(keyName, SettingsDbHelper.TYPE_STRING_PREFIX, tmpValues);
	}
	@Override
	public final boolean putBoolean(String keyName, boolean value) {
		ContentValues tmpValues = new ContentValues();
		tmpValues.put(SettingsDbHelper.VARIABLE_VALUE, value);
		return upsertValue(keyName, SettingsDbHelper.TYPE_BOOLEAN_PREFIX,
				tmpValues);
	}
	@Override
	protected void finalize() throws Throwable {
		// A store collected while still open is logged, then closed through perform, which also
		// frees its domain.
		if (database.isOpen()) {
			Log.e("SettingsService", "Service was not closed appropriately");
			perform();
		}
		super.finalize();
	}
}
