package com.lorsafen.android.games.hof;

/**
 * The transitions listed on each constant are enforced by GameLoop.setState. Any other change
 * throws IllegalStateException.
 */
public enum ScreenState {
    /**
     * Screen is stopped completely.<br/>
     * Only known allowed state for this is {@link #eActive}
     */
    eCompletelyStopped,
    /**
     * Screen will stop soon and must be completely shut down.<br/>
     * Only known allowed states are {@link #eCompletelyStopped} and {@link #eActive}
     */
    eStopping,
    /**
     * Gameplay has been paused.<br/>
     * Only known allowed states are {@link #eActive} and {@link #eStopping}
     */
    eGameplayPaused,
    /**
     * Screen is is playing normally.<br/>
     * Only known allowed states are {@link #eStopping} and {@link #eGameplayPaused}
     */
    eActive,
}
