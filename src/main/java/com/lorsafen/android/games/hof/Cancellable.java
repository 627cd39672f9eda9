package com.lorsafen.android.games.hof;

/**
 * Stoppable object.
 */
public interface Cancellable {
    
    /**
     * Cancel current execution. Code executed
     * after this method can continue to run.
     * @return
     *          <code>false</code> if the future could not be cancelled,
     *          <code>true</code> if the future was cancelled.
     */
	boolean cancel();
}
