/*
 * Holds the column lists used to query local hall-of-fame rows.
 */
package com.lorsafen.android.games.hof;

final class HofColumns
{
	/**
	 * The two lists share the first four columns and differ only in the last one, glb_flag versus
	 * glb_sync_id.
	 */
	static final String[] glbFlagColumns = { "id", "plr_name", "score", "game_duration", "glb_flag" };
	static final String[] glbSyncColumns = { "id", "plr_name", "score", "game_duration", "glb_sync_id" };

	private HofColumns()
	{
		// Nothing to do
	}
}
