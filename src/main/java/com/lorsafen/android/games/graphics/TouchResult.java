package com.lorsafen.android.games.graphics;

/**
 * Result of dispatching a touch to a visual object
 */
public enum TouchResult {
    /**
     * The touch does not hit this object
     */
    eNotMine,
    /**
     * The touch hit this object and was handled by it
     */
    eConsumed,

    /**
     * This object starts grabbing the touch
     */
    eGrabBegin,

    /**
     * This object finished grabbing and consumed the touch
     */
    eGrabFinishedConsumed,

    /**
     * This object finished grabbing and did not consume the touch
     */
    eGrabFinishedNotMine
}
