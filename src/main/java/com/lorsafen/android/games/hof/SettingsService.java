package com.lorsafen.android.games.hof;

/**
 * Service provides access to underlying key-value persistence that is totally hidden to application library users. 
 * Saved values are divided and accessed by types. 
 * Variable name as well as it's type are supposed to be known in advance. 
 * Default values may be specified to exclude error detection needs at read operations. 
 * Supported operations are: <ul> <li>Read by type offering extended variants to use default value in case if required variable is not declared</li>
 * <li>Write by type creating variable records if required</li>
 * <li>Transaction operation to allow defining groups of operations</li></ul>
 *
 */
public interface SettingsService {
	/**
	 * Reads optional boolean variable from defined domain storage 
	 *
	 * @param varName variable name
	 * @param defaultValue default value
	 * @return value of defined boolean variable or method input default value if no such variable is defined in storage
	 */
	boolean getBoolean(String varName, boolean defaultValue);
	/**
	 * Reads float variable from defined domain storage
	 *
	 * @param varName variable name
	 * @param defaultValue default value, used if no value defined in storage
	 * @return value of defined float variable or method input default value if no such variable is defined in storage
	 */
	float getFloat(String varName, float defaultValue);
	/**
	 * Reads integer variable from defined domain storage
	 *
	 * @param varName variable name
	 * @return value of defined integer variable or default value (`0`) if no such variable is defined in storage
	 */
	int getInt(String varName);
	/**
	 * Reads integer variable from defined domain storage
	 *
	 * @param varName variable name
	 * @param defaultValue default value, used if no value defined in storage
	 * @return value of defined integer variable or method input default value if no such variable is defined in storage
	 */
	int getInt(String varName, int defaultValue);
	/**
	 * Reads string variable from defined domain storage 
	 *
	 * @param varName variable name
	 * @return value of defined string variable or default value (empty string) if no such variable is defined in storage
	 */
	String getString(String varName);
	/**
	 * Reads string variable from defined domain storage 
	 *
	 * @param varName variable name
	 * @param defaultValue default value, used if no value defined in storage
	 * @return value of defined string variable or method input default value if no such variable is defined in storage
	 */
	String getString(String varName, String defaultValue);
	/**
	 * sets state of defined boolean variable
	 *
	 * @param varName variable name
	 * @param value new value
	 * @return `true` if variable value was updated successfully
	 */
	boolean putBoolean(String varName, boolean value);
	/**
	 * sets value to defined float variable
	 *
	 * @param varName variable name
	 * @param value new value
	 * @return `true` if variable value was updated successfully
	 */
	boolean putFloat(String varName, float value);
	/**
	 * sets value to defined integer variable
	 *
	 * @param varName variable name
	 * @param value new value
	 * @return `true` if variable value was updated successfully
	 */
	boolean putInt(String varName, int value);
	/**
	 * sets value to defined string variable
	 *
	 * @param varName variable name
	 * @param value new value
	 * @return `true` if variable value was updated successfully
	 */
	boolean putString(String varName, String value);
	/**
	 * Runs a group of operations in a single transaction
	 *
	 * @param transaction
	 *            reference to group of operations being executed unbreakably
	 */
	void runTransaction(SettingsTransaction transaction);
}
