package com.lorsafen.android.games.keyboard;

/**
 * A listener which gets a tick event
 */
public interface TickListener {

    /**
     * Called on each tick
     * @param delta The elapsed amount since the previous tick
     * @param time The time of the tick
     */
    public void onTick(final float delta, final long time);

}
