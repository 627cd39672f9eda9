/*
 * Mutable boolean box; EnvironmentSelectScreen keeps an array of these as level locks.
 */
package com.lorsafen.android.games.donedrinking.characters;

final class FlagHolder
{
  boolean flag;
}
