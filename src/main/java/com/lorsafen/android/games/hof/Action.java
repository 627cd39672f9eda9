package com.lorsafen.android.games.hof;

/**
 * Defines an operation to perform
 *
 */
interface Action {
    /** Performs the action */
    void perform();
}
