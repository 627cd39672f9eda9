/*
 * Opens or creates the per-domain SQLite file holding one name/value table. SettingsStore prepends
 * a type prefix to each name, so the same name stored as int and as float occupies two separate
 * rows.
 */
package com.lorsafen.android.games.hof;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SettingsDbHelper extends SQLiteOpenHelper {
	final static String VARIABLE_NAME = "var_name";
	final static String VARIABLE_VALUE = "var_value";
	final static String TYPE_INTEGER_PREFIX = "i_";
	final static String TYPE_FLOAT_PREFIX = "f_";
	final static String TYPE_STRING_PREFIX = "str_";
	final static String TYPE_BOOLEAN_PREFIX = "bool_";
	final static String TABLE_NAME = "variables";

	private static final int VERSION = 1;

	public SettingsDbHelper(Context context, String domain) {
		// For example, domain "game_" gives the file "game_settings.db".
		super(context, domain + "settings.db", null, VERSION);
	}
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// var_value has no declared type, so each row keeps the storage class of the value
		// written, whether integer, real or text.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ "var_name TEXT PRIMARY KEY,"
				+ "var_value);");
	}
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// currently there are no updates
	}
}
