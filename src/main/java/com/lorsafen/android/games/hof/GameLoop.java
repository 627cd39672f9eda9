/*
 * Base of one game screen. Callers attach and detach the GL object, set the viewport, pass touch
 * input to the renderer and move the screen through ScreenState. start, pause and stop mark active
 * periods and measure the time between starts. setState enforces a fixed table of transitions and
 * calls onEnterActive or onLeaveActive whenever eActive is crossed; the other hooks are empty for
 * subclasses to override. Every viewport, input and pause call goes through the subclass's
 * getRenderer.
 */
package com.lorsafen.android.games.hof;

import android.os.SystemClock;

import com.lorsafen.android.games.egl.EglConfigChooser;
import com.lorsafen.android.games.egl.Rgb565ConfigChooser;
import com.lorsafen.android.games.view.ViewListener;

import javax.microedition.khronos.opengles.GL;

/**
 * The screen must be able to draw itself and handle all its UI by itself. The
 * developer must create a concrete class for it
 * 
 */
public abstract class GameLoop {
    /**
     * Current OpenGL object. It may be <code>null</code>
     */
    protected GL gl = null;

    /** Current screen state */
    ScreenState state = ScreenState.eCompletelyStopped;
    /** Previous screen state */
    ScreenState previousState = ScreenState.eCompletelyStopped;
    /**
     * Is the game currently running. This is not the same as
     * {@link ScreenState#eActive} because this also takes into account various GUI
     * states. {@link ScreenState} is a parallel to the GUI states.
     */
    private boolean active = false;
    /**
     * Time when screen was started last, milliseconds relative to boot time.
     */
    private long startTime = 0;
    /** Start time of the previous run, milliseconds relative to boot time. */
    private long previousStartTime = 0;
    /** Measured active time in milliseconds */
    private long totalActiveTime = 0;
    /** The duration of last active period */
    private long lastActiveDuration = 0;

    /**
     * Instantiate a new screen
     */
    protected GameLoop() {
        super();
    }
    
    /**
     * Change default rendering configuration. Subclasses may override
     * this method to use another config chooser.
     * 
     * @return
     *          new preset to use, {@link Rgb565ConfigChooser}
     *          by default
     */
    protected EglConfigChooser createRenderer() {
        // A new chooser is built on every call; a subclass returning another chooser replaces this
        // default entirely.
        return new Rgb565ConfigChooser(false);
    }
    
    /**
     * Set size of the screen being shown
     * 
     * @param width
     *            new width
     * @param height
     *            new height
     */
    final void setViewport(final int width, final int height) {
        // Delegates to whatever getRenderer returns at call time, so the renderer must already
        // exist when the viewport is set.
        getRenderer().setSize(width, height);
    }

    /**
     * Handle user input from the screen
     * 
     * @param ev
     *            event with user input
     */
    final void handleInput(final TouchState ev) {
        // Input goes to the renderer without checking state or active, so touches are forwarded
        // even while the screen is paused.
        getRenderer().handleEvent(ev);
    }

    /**
     * Set new <code>active state</code> of the screen
     * 
     * @param newState
     *            new state
     */
    final void setState(final ScreenState newState) {
        // Kept because state is overwritten below, and the callback choice needs the old value.
        final ScreenState oldState = state;
        final boolean invalidChange;
        // Table of allowed transitions. Staying in the same state, such as eActive to eActive, is
        // rejected too.
        switch (oldState) {
            case eCompletelyStopped:
                // From a full stop the only way out is eActive; for example, eCompletelyStopped to
                // eGameplayPaused throws.
                invalidChange = ScreenState.eActive != newState;
                break;
            case eActive:
                // An active screen may begin stopping or pause gameplay, but cannot jump straight
                // to eCompletelyStopped.
                invalidChange =
                    ((ScreenState.eStopping != newState) && (ScreenState.eGameplayPaused != newState));
                break;
            case eStopping:
                // Stopping can be cancelled back to eActive or finished to eCompletelyStopped.
                invalidChange =
                    ((ScreenState.eActive != newState) && (ScreenState.eCompletelyStopped != newState));
                break;
            case eGameplayPaused:
                // A paused screen resumes to eActive or begins stopping; it cannot stop completely
                // in one step.
                invalidChange =
                    ((ScreenState.eActive != newState) && (ScreenState.eStopping != newState));
                break;
            default:
                // Reached only by a constant without its own case, for which every change is
                // accepted.
                invalidChange = false;
        }
        if (invalidChange) {
            // Thrown before anything is written, so on a rejected change the state stays as it was
            // and no callback runs.
            throw new IllegalStateException(String.format(
                "Game can't switch from <%s> state to the <%s> state", oldState
                    .name(), newState.name()));
        }
        // The state is updated before the callbacks run, so onLeaveActive and onEnterActive see
        // the new state through getState.
        state = newState;
        // No allowed transition both leaves and enters eActive, so at most one of these callbacks
        // runs.
        if (ScreenState.eActive == oldState) {
            // For example, eActive to eGameplayPaused calls onLeaveActive, and eGameplayPaused
            // back to eActive calls onEnterActive.
            onLeaveActive();
        } else if (ScreenState.eActive == state) {
            onEnterActive();
        }
    }

    /**
     * Set OpenGL object
     * 
     * @param gl
     *            new OpenGL to use
     */
    final void attachGl(final GL gl) {
        // The field is set before onGlChanged, so the hook reads the new object through gl.
        this.gl = gl;
        onGlChanged();
    }

    /** Get current renderer */
    protected abstract ViewListener getRenderer();

    /** Called when GL object is attached or detached */
    protected void onGlChanged() {
    }

    /**
     * Called when the screen is started.
     */
    protected void onResume() {
    }

    /**
     * Called when the screen is paused.
     */
    protected void onPause() {
    }

    /** Called when the screen is stopped. */
    protected void onStop() {
    }

    /**
     * Called when the screen leaves the {@link ScreenState#eActive} state.
     * See also {@link #onEnterActive()}.
     */
    protected void onLeaveActive() {
    }

    /**
     * Called when the screen enters the {@link ScreenState#eActive} state.
     * See also {@link #onLeaveActive()}.
     */
    protected void onEnterActive() {
    }

    /** Returns current state of the screen */
    protected final ScreenState getState() {
        return state;
    }

    /** Stop current OpenGL screen */
    final void detachGl() {
        // Shares the hook with attachGl; inside onGlChanged a subclass tells the two apart by
        // whether gl is null.
        this.gl = null;
        onGlChanged();
    }

    /**
     * Start a screen at UI thread
     */
    final void start() {
        // These asserts check only when assertions are enabled at run time; otherwise start
        // proceeds without them.
        assert (!active);
        // A screen can start only in eActive or eGameplayPaused.
        assert (ScreenState.eCompletelyStopped != state)
            && (ScreenState.eStopping != state);
        active = true;
        // elapsedRealtime keeps counting through deep sleep, so time spent asleep between two
        // starts is included in the gap.
        startTime = SystemClock.elapsedRealtime();
        // stop copies startTime into previousStartTime, so this is the gap between two consecutive starts.
        // For example, starts at 5000 ms and 8000 ms give 3000.
        if (ScreenState.eCompletelyStopped != previousState) {
            lastActiveDuration = startTime - previousStartTime;
            // The total grows by the whole gap between starts, so time spent stopped between them
            // is counted too, not only active time.
            totalActiveTime += lastActiveDuration;
        } else {
            // The first start after a complete stop reports no elapsed time.
            lastActiveDuration = 0;
        }
        assert (startTime >= 0) && (previousStartTime >= 0);
        // onResume runs last, after the timing fields are set, so it can already call
        // getElapsedTime for this start.
        onResume();
    }

    /** Returns milliseconds elapsed since the previous start */
    protected final long getElapsedTime() {
        assert (active);
        // Returns the value fixed at the latest start; it does not grow while the screen runs.
        return lastActiveDuration;
    }

    /**
     * Pause handling at UI thread
     */
    final void pause() {
        assert (active);
        // onPause runs before the renderer is cleared.
        onPause();
        // The renderer is cleared only while a GL object is attached.
        if (null != gl) {
            getRenderer().clear();
        }
    }

    /**
     * Stop handling at UI thread
     */
    final void stop() {
        assert (active);
        onStop();
        // onStop runs before this transition, and eStopping to eCompletelyStopped triggers no
        // enter or leave callback.
        if (ScreenState.eStopping == state) {
            // From any other state, such as eGameplayPaused, the state is kept and recorded below,
            // so the next start does count the gap.
            setState(ScreenState.eCompletelyStopped);
        }
        // previousStartTime records this run's start moment, not the time of stopping.
        previousStartTime = startTime;
        // Recording eCompletelyStopped here makes the next start report 0 elapsed and add nothing
        // to the total.
        previousState = state;
        // Cleared last, so the asserts in getElapsedTime and pause fail after this point until the
        // next start.
        active = false;
    }
}
