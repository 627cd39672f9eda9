package com.lorsafen.android.games.hof;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * "Scene" surface of the game activity
 *
 */
final class GameSurfaceView extends SurfaceView {
    /** Activity that owns this surface */
    final GameActivity owner;
    
    /**
     * Create a view
     * @param act
     *    Activity that owns the surface
     */
    GameSurfaceView(GameActivity act, Context c) {
        super(c);
        this.owner = act;
    }
    
    /** {@inheritDoc} */
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch event is forwarded to the owner's thread. Returning true consumes it, so the
        // view keeps receiving the rest of the gesture.
        owner.gameThread.onTouchEvent(event);
        return true;
    }
}
