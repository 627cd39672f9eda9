package com.lorsafen.android.games.keyboard;

/**
 * The mode indicating how the tabs will be displayed
 */
public enum TabMode {
    eTop,
    eLeft,
    eRight,
    /**
     * The TabBar constructor throws UnsupportedOperationException for this mode.
     */
    eBottom // Currently not supported
}
