package com.lorsafen.android.games.keyboard;

/**
 * Selects which touch events make TextButton call performAction.
 */
public enum ActionTrigger {
    eActionOnUp, eActionOnDown,
    //ACTION_MOVE + ACTION_DOWN. Cancel does not trigger action. ACTION_UP ends grab.
    eActionOnDragAndDown
}
