/*
 * Creates the SQLite schema for the local hall of fame and its content sets. Triggers keep content
 * data reference-counted: removing an entry removes its set links, and the data row goes away once
 * no link points to it.
 */
package com.lorsafen.android.games.hof;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HofDbHelper extends SQLiteOpenHelper
{
	public HofDbHelper(Context context)
	{
		// Changing the version number calls onUpgrade, which changes nothing, so a schema change
		// also needs migration code there.
		super(context, "hof.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase database)
	{
		database.execSQL
		(
			"CREATE TABLE local_hof (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"score INTEGER," +
				"plr_name TEXT," +
				"game_duration INTEGER," +
				"glb_flag BOOLEAN," +
				"glb_sync_id INTEGER" +
			");"
		);

		// Links an entry to content rows; the unique pair prevents linking the same content twice
		// to one entry.
		database.execSQL("CREATE TABLE content_sets (hof_id INTEGER, content_id INTEGER, UNIQUE (hof_id, content_id))");
		// Content with the same type and source ID is stored once and can be shared by several
		// entries.
		database.execSQL("CREATE TABLE content_data (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, src_id INTEGER, data BLOB, UNIQUE(type, src_id))");
		// Stores at most one base ID per content value.
		database.execSQL("CREATE TABLE glb_content_id_bases (content INTEGER, base_id INTEGER, UNIQUE (content))");

		// Deleting an entry removes its links, which in turn fires the trigger below.
		database.execSQL("CREATE TRIGGER hof_entry_removed DELETE ON local_hof BEGIN DELETE FROM content_sets WHERE content_sets.hof_id = OLD.id; END;");
		// A content row is deleted only when its last link is gone, so content shared with other
		// entries survives.
		database.execSQL("CREATE TRIGGER content_set_removed AFTER DELETE ON content_sets BEGIN DELETE FROM content_data WHERE content_data.id = OLD.content_id AND NOT EXISTS (SELECT * FROM content_sets WHERE content_sets.content_id = OLD.content_id);END;");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Only one schema version exists, nothing to migrate
	}
}
