/*
 * Has only a private constructor and cannot be instantiated.
 */
package com.lorsafen.android.games.hof;

final class HofUtils
{
	private HofUtils()
	{
		// Nothing to do
	}
}
