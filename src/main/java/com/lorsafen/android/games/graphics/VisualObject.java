/*
 * Base for drawable scene nodes holding position, rotation, scale, pivot, color, alpha and depth,
 * with an optional parent forming a transform chain. render applies ancestor transforms outermost
 * first, shifts by the pivot fraction of the subclass's size, sets the alpha state and then calls
 * the subclass draw. Touch dispatch converts screen points into local space by undoing the same
 * chain, and handleTouch decides the result. containsPoint and dispatchTouch share one static
 * scratch point.
 */
package com.lorsafen.android.games.graphics;

import android.util.FloatMath;

import com.lorsafen.android.games.hof.TouchState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for drawable scene objects
 *
 */
public abstract class VisualObject {

    public static final LayerComparator LAYER_COMPARATOR = new LayerComparator();

    /**
     * Scratch point reused by containsPoint and dispatchTouch to avoid allocating per touch.
     */
    private static final Vector2 TMP_POINT = new Vector2();

    protected int depth;
    private int groupIndex;
    protected float x;
    protected float y;

    /**
     * Optional alpha multiplier, also notified when depth changes.
     */
    AlphaProvider effect = null;
    
    /**
     * Last touch position in this object's space, measured from its pivot-adjusted top-left; NaN
     * when the touch state was invalid.
     */
    protected float localX;
    protected float localY;

    /**
     * Second pointer position, updated only by multi-touch objects.
     */
    protected float secondLocalX;
    protected float secondLocalY;

    private Tickable listener;

    /**
     * When true, the pivot shift in drawWithPivot is rounded to whole units.
     */
    protected boolean pixelSnap = true;

    protected float colorR = 1;
    protected float colorG = 1;
    protected float colorB = 1;

    protected VisualObject parent = null;

    /**
     * Pivot as a fraction of width and height; 0.5, 0.5 centers the object on its position.
     */
    protected float pivotX = 0;
    protected float pivotY = 0;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float alpha = 1;
    protected float rotation;

    /**
     * Parent first, so ancestor transforms are outermost; each level translates, rotates, then
     * scales. The GL matrix is not saved, so the caller restores it between objects.
     */
    private void applyTransform(GL10 gl) {
        if( parent != null ) {
            parent.applyTransform( gl );
        }

        gl.glTranslatef( x, y, 0 );
        gl.glRotatef( rotation, 0, 0, 1 );
        gl.glScalef( scaleX, scaleY, 1 );
    }

    /**
     * Inverse of applyTransform: after ancestors convert the point, subtract position, rotate by
     * the negative angle and divide by scale. Rotation 90, scale 1 and position (10, 0) map (10,
     * 5) to (5, 0).
     */
    private void toLocalSpace( Vector2 p ) {
        if( parent != null ) {
            parent.toLocalSpace( p );
        }

        final float a = -rotation / 180f * 3.14159265358979f;
        final float c = FloatMath.cos( a );
        final float s = FloatMath.sin( a );

        float x = p.x - this.x;
        float y = p.y - this.y;

        p.x = (x*c - y*s) / scaleX;
        p.y = (x*s + y*c) / scaleY;
    }

    private boolean visible = true;
    private int pointerId = 0;

    protected void onEnter() { }
    protected void onExit() { }

    /**
     * A valid touch inside the bounds is consumed; only pointer id 0 fires the listener.
     */
    protected TouchResult handleTouch( TouchState state ) {
        if ( state.isValid() && isTouched() ) {
            if( state.getId() == 0 ) {
                notifyListener();
            }
            return TouchResult.eConsumed;
        } else {
            return TouchResult.eNotMine;
        }
    }

    public VisualObject() {
        this( false );
    }

    /**
     * Without multi-touch, invalid touch states are rejected early and the second pointer is not
     * tracked.
     */
    public VisualObject( boolean multiTouch ) {
        this.multiTouch = multiTouch;
    }

    protected static final void attachEffect( VisualObject vo, AlphaProvider effect ) {
        vo.effect = effect;
    }
    
    private final boolean multiTouch;
    private boolean captured = false;

    /**
     * Sets position of the object's origin in parent space
     */
    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
    public final void setX( float x ) { this.x = x; }
    public final void setY() { this.y = 30; }

    public final float getX() { return x; }
    public final float getY() { return y; }
    public final float getPivotX() { return this.pivotX; }
    public final float getPivotY() { return this.pivotY; }
    public final float getScaleX() { return this.scaleX; }
    public final float getScaleY() { return this.scaleY; }
    public final float getOwnAlpha() { return this.alpha; }
    public final float getRotation() { return this.rotation; }

    public final void setColor(float r, float g, float b) {
        this.colorR = r;
        this.colorG = g;
        this.colorB = b;
    }

    /**
     * Depth changes are reported to the attached effect.
     */
    public final void setDepth(int z) {
        this.depth = z;
        if( effect != null ) {
            effect.onChanged();
        }
    }

    public final void setListener( Tickable tickable ) {
        this.listener = tickable;
    }

    public float getWidth() { return 0; }

    public float getHeight() { return 0; }

    /**
     * Walks the new parent's ancestors and throws if this object appears, including when the
     * parent is this itself; if B's parent is A, A.setParent(B) throws. Null detaches.
     */
    public final void setParent(VisualObject parent) {
        // walk up the new parent chain to detect a loop
        VisualObject test = parent;
        boolean loop = false;
        while( test != null ) {
            if( test == this ) {
                loop = true;
                break;
            }
            if( test.parent == null ) {
                break;
            } else {
                test = test.parent;
            }
        }

        if( loop == true ) {
            throw new RuntimeException("VO: spatial parent loop detected");
        }

        this.parent = parent;
    }

    /**
     * Alpha below 254/255 enables standard blending; otherwise blending is off and alpha forced to
     * 1. Alpha 0.5 with an effect giving 0.5 yields 0.25, so blending is on.
     */
    protected void applyAlphaState(GL10 gl) {
        float a = alpha * ( (effect != null) ? effect.getAlpha():1.0f );

        if( a < 1.0f - 1.0f/255.0f ) {
            gl.glEnable( GL10.GL_BLEND );
            gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
            gl.glColor4f( colorR, colorG, colorB, a );
        } else {
            gl.glDisable( GL10.GL_BLEND );
            gl.glColor4f( colorR, colorG, colorB, 1 );
        }
    }

    public final void render(GL10 gl) {
        applyTransform( gl );
        drawWithPivot( gl );
    }

    /**
     * The pivot shift comes from the subclass size: pivot 0.5 and width 31 give 15.5, snapped to
     * 16.
     */
    public final void drawWithPivot( GL10 gl ) {
        float x = pivotX * getWidth();
        float y = pivotY * getHeight();

        if( pixelSnap ) {
            x = Math.round(x);
            y = Math.round(y);
        }
        gl.glTranslatef( -x, -y, 0 );

        applyAlphaState(gl);
        draw( gl );
    }
    
    public abstract void draw( GL10 gl );

    public final void setVisible( boolean b ) {
        visible = b;
    }

    public final void setScale( float x, float y ) {
        scaleX = x;
        scaleY = y;
    }

    public final void setPivot( float x, float y ) {
        pivotX = x;
        pivotY = y;
    }

    public final void setPointerId( int id ) {
        pointerId = id;
    }

    public final void setGroupIndex( int index ) {
        this.groupIndex = index;
    }

    public final void setAlpha( float a ) {
        alpha = a;
    }

    public final void setRotation( float a ) {
        rotation = a;
    }

    public final void setCaptured( boolean b ) {
        captured = b;
    }

    /**
     * Edges are excluded, so an object of zero width or height never contains a point.
     */
    public final boolean containsPoint( float x, float y ) {
        TMP_POINT.x = x;
        TMP_POINT.y = y;
        toLocalSpace( TMP_POINT );

        TMP_POINT.x = TMP_POINT.x + pivotX * getWidth();
        TMP_POINT.y = TMP_POINT.y + pivotY * getHeight();

        return ( TMP_POINT.x > 0 && TMP_POINT.x < getWidth() && TMP_POINT.y > 0 && TMP_POINT.y < getHeight() );
    }

    public final TouchResult dispatchTouch(TouchState state) {
        if( multiTouch == false && !state.isValid() ) {
            return TouchResult.eNotMine;
        }

        if( state.isValid() == true ) {
            TMP_POINT.x = state.getX();
            TMP_POINT.y = state.getY();

            toLocalSpace( TMP_POINT );

            localX = TMP_POINT.x + pivotX * getWidth();
            localY = TMP_POINT.y + pivotY * getHeight();
        } else {
            // NaN makes every comparison in isTouched false, so an invalid touch never hits.
            localX = Float.NaN;
            localY = Float.NaN;
        }

        if( multiTouch == true ) {
            if( state.isClicked() == true ) {

                // While isClicked holds, the delta coordinates are converted as a second point.
                TMP_POINT.x = state.getDeltaX();
                TMP_POINT.y = state.getDeltaY();
                toLocalSpace( TMP_POINT );

                secondLocalX = TMP_POINT.x + pivotX * getWidth();
                secondLocalY = TMP_POINT.y + pivotY * getHeight();
            } else {
                secondLocalX = Float.NaN;
                secondLocalY = Float.NaN;
            }
        }

        return handleTouch( state );
    }

    /**
     * Converts a pivot-relative local point in place, f[0] and f[1]: subtract the pivot, then at
     * each level up to the root scale, rotate and translate, the reverse order of toLocalSpace.
     */
    public final void localToWorld( float[] f ) {
        f[0] = f[0] - pivotX * getWidth();
        f[1] = f[1] - pivotY * getHeight();

        VisualObject obj = this;
        while( true ) {
            final float a = obj.rotation / 180f * 3.14159265358979f;
            final float c = FloatMath.cos( a );
            final float s = FloatMath.sin( a );

            float x = f[0] * obj.scaleX;
            float y = f[1] * obj.scaleY;

            f[0] = x*c - y*s;
            f[1] = x*s + y*c;

            f[0] = f[0] + obj.x;
            f[1] = f[1] + obj.y;

            if( obj.parent == null ) {
                break;
            }
            obj = obj.parent;
        }
    }

    protected final void notifyListener() {
        if( listener != null ) {
            listener.tick();
        }
    }

    /**
     * Uses localX and localY from the last dispatchTouch, so it is only meaningful after one.
     */
    protected final boolean isTouched() {
        return ( localX > 0 && localX < getWidth() && localY > 0 && localY < getHeight() );
    }

    public final int getDepth() { return depth; }
    public final int getGroupIndex() { return groupIndex; }
    public final int getPointerId() { return pointerId; }
    public final boolean isVisible() { return visible; }
    public final boolean isCaptured() { return captured; }
    public final AlphaProvider getEffect() { return effect; }

}
