package com.lorsafen.android.games.graphics;

/**
 * Mutable point reused for coordinate conversions
 *
 */
final class Vector2 {
    /**
     * Fields are overwritten in place by coordinate conversions.
     */
    float x;
    float y;
}
