package com.lorsafen.android.games.response;

/**
 * eEntriesEndExpected takes entry elements until Entries closes; eDone accepts no further element.
 */
enum EntriesParseState
{
	/**
	 * waiting for Entries opening tag 
	 */
	eEntriesBeginExpected
  , eEntriesEndExpected
  , eDone
}
