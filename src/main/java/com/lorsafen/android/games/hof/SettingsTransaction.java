package com.lorsafen.android.games.hof;

/**
 * Defines contract of group of operations is supposed to be executed in transaction mode of {@link SettingsService}
 */
public interface SettingsTransaction {
	/**
	 * Method runs groups of operations unbreakably.
	 * 
	 * @param settings settings service the operations are performed on
	 * @return operation result
	 */
	boolean run(SettingsService settings);
}
