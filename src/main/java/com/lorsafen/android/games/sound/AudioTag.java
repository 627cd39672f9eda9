/*
 * Marker interface with no members; implementing types gain no behaviour from it.
 */
package com.lorsafen.android.games.sound;

public interface AudioTag {}
