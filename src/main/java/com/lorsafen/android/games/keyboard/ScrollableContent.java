/*
 * Shows one VisualObject inside a fixed 325 by 250 view, lets a drag scroll it vertically, and
 * keeps it gliding with deceleration after release. handleInput runs the press, threshold, drag
 * and release states, and forwards touches to the content until a drag starts. ScrollFrameListener
 * is added to frameSource in onEnter and removed in onExit; it samples drag velocity and runs the
 * fling. Both sides share the package-private state, anchor, saved point, velocity, acceleration
 * and timer fields. clampScroll keeps every move inside the view, and draw limits rendering to the
 * view using the clip mode fixed by the constructor.
 */
package com.lorsafen.android.games.keyboard;

import android.view.MotionEvent;

import com.lorsafen.android.games.animation.Updatable;
import com.lorsafen.android.games.animation.UpdateScheduler;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ScrollableContent extends ContainerView
{
	private final VisualObject content;
	private final float viewWidth;
	private final float viewHeight;
	private final ClipMode clipMode;
	private final boolean scrollsHorizontally;
	private final Quad depthPlane;
	private final UpdateScheduler frameSource;
	private final TouchStatePool touchPool = new TouchStatePool();
	/**
	 * A single pooled TouchState, refilled for every touch passed to the content, so no object is
	 * created per touch.
	 */
	private final TouchState localTouch = touchPool.obtain();
	private final Updatable frameListener  = new ScrollFrameListener( this );
	
	private final FloatBuffer clipPlaneTop;
	private final FloatBuffer clipPlaneLeft;
	private final FloatBuffer clipPlaneBottom;
	private final FloatBuffer clipPlaneRight;
	
	/**
	 * Shared with ScrollFrameListener; onEnter sets it to eNone.
	 */
	ScrollState state;

	/**
	 * Local touch position at the last press, threshold crossing or drag step; move deltas are
	 * measured from it.
	 */
	float anchorX;

	float anchorY;
	
	/**
	 * Time summed since the last velocity sample; it is reset on press and after each sample.
	 */
	long elapsedTime;
	
	/**
	 * Anchor at the last velocity sample; velocity is the anchor's travel from this point divided
	 * by elapsedTime.
	 */
	float savedX;
	
	float savedY;
	
	/**
	 * Drag velocity from the last sample, in pixels per elapsed-time unit; during a fling it holds
	 * the current speed.
	 */
	float velocityX;
	
	float velocityY;
	
	/**
	 * Set at release to 0.0007 against the sign of the velocity, so a fling can only slow down.
	 */
	float accelY;
	
	float accelX;

	private ScrollableContent( final VisualObject _content, final UpdateScheduler _frameSource )
    {
	    super( true );

	    if ( null == _content )
	    {
	    	throw new IllegalArgumentException( "Content is null" );
	    }
	    
	    frameSource = _frameSource;
	    
	    // Size, clip mode and scroll direction are fixed here rather than taken from arguments.
	    viewWidth = 325.0f;
	    viewHeight = 250.0f;
	    clipMode = ClipMode.eStencilOrDepth;
	    scrollsHorizontally = false;
	    
	    content = _content;
	    content.setPivot( 0.0f, 0.0f );

        if ( ClipMode.eClipPlanes == clipMode )
        {
		    // Each plane is four floats a, b, c, d in a 16-byte direct buffer in native order,
		    // which is what glClipPlanef reads. OpenGL keeps points with ax + by + cz + d >= 0, so
		    // together the four planes keep 0 <= x <= getWidth() and 0 <= y <= getHeight().
		    // getWidth() reads viewWidth, which is assigned above.
		    final ByteBuffer clipPlaneBufferTop = ByteBuffer.allocateDirect(16);
		    clipPlaneBufferTop.order(ByteOrder.nativeOrder());
		    clipPlaneTop = clipPlaneBufferTop.asFloatBuffer();
			clipPlaneTop.put(new float[] { 0, 1, 0, 0});
			// Rewinding lets GL read the plane from its first float.
			clipPlaneTop.position(0);
		    
		    final ByteBuffer clipPlaneBufferLeft = ByteBuffer.allocateDirect(16);
		    clipPlaneBufferLeft.order(ByteOrder.nativeOrder());
		    clipPlaneLeft = clipPlaneBufferLeft.asFloatBuffer();
		    clipPlaneLeft.put(new float[] { -1, 0, 0, getWidth()});
		    clipPlaneLeft.position(0);
		    
		    final ByteBuffer clipPlaneBufferBottom = ByteBuffer.allocateDirect(16);
		    clipPlaneBufferBottom.order(ByteOrder.nativeOrder());
		    clipPlaneBottom = clipPlaneBufferBottom.asFloatBuffer();
		    clipPlaneBottom.put(new float[] { 0, -1, 0, getHeight()});
		    clipPlaneBottom.position(0);

		    final ByteBuffer clipPlaneBufferRight = ByteBuffer.allocateDirect(16);
		    clipPlaneBufferRight.order(ByteOrder.nativeOrder());
		    clipPlaneRight = clipPlaneBufferRight.asFloatBuffer();
		    clipPlaneRight.put(new float[] { 1, 0, 0, 0});
		    clipPlaneRight.position(0);
		    
        }
        else
        {
        	// Final fields must be assigned on every path; they stay null when clip planes are not
        	// used.
        	clipPlaneTop = null;
        	clipPlaneLeft = null;
        	clipPlaneBottom = null;
        	clipPlaneRight = null;
        }
        
        addChild( content );
        // Covers exactly the view; draw renders it into the depth buffer as the mask for the
        // content.
        depthPlane = new Quad( viewWidth, viewHeight );
    }

	/**
	 * public constructor; the last argument is ignored
	 */
	public ScrollableContent( final VisualObject _content, final UpdateScheduler _frameSource, final byte _unused )
	{
		this( _content, _frameSource );
	}
	
	/**
	 * Passes a touch to the content in this view's local coordinates, reusing localTouch so no
	 * event is allocated per touch.
	 */
	private void forwardTouch( final TouchState state )
	{
		touchPool.set( localTouch, state.isValid(), state.isClicked(), state.getId() 
		         , localX, localY
		         , state.getTapCount(), secondLocalX, secondLocalY );
		
		content.dispatchTouch( localTouch );
	}

	/**
	 * Called on press, when the threshold is crossed, and after each drag step.
	 */
	private void recordAnchor()
	{
		anchorX = localX;
		anchorY = localY;
	}
	
	/**
	 * moves the content by the given delta, keeping it inside the view
	 * @return true if the content hit the bounds on both axes
	 */
	final boolean clampScroll( final float _dX, final float _dY )
	{
		float dX = _dX;
		float dY = _dY;
		boolean hitLeft = false;
		boolean hitRight = false;
		boolean hitTop = false;
		boolean hitBottom = false;
		float left, top;
		
		// Unless scrollsHorizontally is set, horizontal movement is dropped and counts as hitting the
		// bounds, so the result depends on the vertical axis alone.
		if ( ! scrollsHorizontally )
		{
			dX = 0.0f;
			hitLeft = hitRight = true;
		}
		
		// Example, vertical only: content of height 600 at y -300 with dY -100 gives top -400.
		// Since -400 + 600 < 250, top becomes -350 and hitBottom is set. The horizontal axis
		// already counts as hit, so the method returns true.
		left = content.getX() + dX;
		top = content.getY() + dY;
		
		// A positive left would open a gap at the view's left edge. A right edge inside viewWidth
		// would open a gap on the right, so the content is pinned there.
		if ( left > 0.0f )
		{
			left = 0.0f;
			hitLeft = true;
		} 
		else if ( left + content.getWidth() < viewWidth )
		{
			hitRight = true;
			left = viewWidth - content.getWidth();
		}
		
		if ( top > 0.0f )
		{
			top = 0.0f;
			hitTop = true;
		} 
		else if ( top + content.getHeight() < viewHeight )
		{
			hitBottom = true;
			top = viewHeight - content.getHeight();
		}
		
		// Positions are rounded to whole pixels.
		content.setPosition( Math.round( left ), Math.round( top ) );
		return (hitLeft || hitRight) && (hitTop || hitBottom);
	}
	
	/**
	 * Starts a new velocity sampling interval from the current anchor; called at press and by
	 * ScrollFrameListener after each sample.
	 */
	final void commitScrollPosition()
	{
		savedX = anchorX;
		savedY = anchorY;
	}
	
	public final void scrollToFraction( final float _xFraction, final float _yFraction )
	{
		final float xFraction = 0.0f;
		final float yFraction = _yFraction;
		
		final float targetX = viewWidth * xFraction;
		final float targetY = viewHeight * yFraction;
		
		final float contentCenterX = content.getX() + xFraction;
		final float contentCenterY = content.getY() + _xFraction;
		
		float dX = targetX - contentCenterX;
		float dY = targetY - contentCenterY;
		
		// Setting eNone first stops a running fling, so the frame listener does not move the
		// content after this jump.
		state = ScrollState.eNone;
		clampScroll( dX, dY );
	}
	
	/**
	 * A press moves eNone or eAutoScrolling to eWaitForThreshold, and more than 15 pixels of
	 * travel moves it to eScrolling. A release starts eAutoScrolling and a cancel returns to
	 * eNone. Touch ids are compared with MotionEvent action codes.
	 */
	@Override
	protected final TouchResult handleInput( final TouchState touch )
	{
		// Idle or flinging: only a touch-down on this view is taken, and taking it stops a fling.
		if ( ScrollState.eNone == state || ScrollState.eAutoScrolling == state )
		{
			if ( touch.isValid() && isTouched() )
			{
				if ( touch.getId() == MotionEvent.ACTION_DOWN )
				{
					assert ScrollState.eNone == state || ScrollState.eAutoScrolling == state;
					state = ScrollState.eWaitForThreshold;
					// Anchor, saved position, timer and velocity restart so velocity sampling measures
					// from the press point, and a release before the first sample does not fling.
					recordAnchor();
					elapsedTime = 0;
					velocityX = velocityY = 0.0f;
					commitScrollPosition();
					forwardTouch( touch );
					return TouchResult.eGrabBegin;
				}
			}
			
			// Touches that are not a press on this view are left for other views.
			return TouchResult.eNotMine;
		}
		else 
		{
			if ( ! touch.isValid() )
			{
				// An invalid touch is forwarded only while the content may still be receiving a
				// tap; it then falls through to eNotMine.
				if ( ScrollState.eWaitForThreshold == state )
				{
					forwardTouch( touch );
				}
			}
			else
			{
				switch ( touch.getId() )
				{
					case MotionEvent.ACTION_UP:
					{
						if ( ScrollState.eWaitForThreshold == state )
						{
							// Before the threshold the content received the press, so it also
							// receives the release and sees a complete tap.
							forwardTouch( touch );
						}
						
						// keep scrolling with the last velocity, slowing down
						state = ScrollState.eAutoScrolling;
						// Velocity comes from ScrollFrameListener's last sample, so velocityY -0.4
						// gives accelY +0.0007. A release with zero velocity gives zero
						// acceleration, and the next frame ends the fling at once.
						accelX = -Math.signum( velocityX ) * 0.0007f;
						accelY = -Math.signum( velocityY ) * 0.0007f;
						return TouchResult.eGrabFinishedConsumed;
					}
					case MotionEvent.ACTION_MOVE:
					{
						assert ScrollState.eNone != state;
						
						// Travel since the anchor, which holds the position of the previous move.
						float dX = localX - anchorX;
						float dY = localY - anchorY;

						if ( ScrollState.eWaitForThreshold == state )
						{
							// Scrolling starts after more than 15 pixels of travel: vertical
							// always, horizontal only when scrollsHorizontally is set.
							if ( Math.abs( dY ) > 15.0f || ( scrollsHorizontally && Math.abs( dX ) > 15.0f ) )
							{
								state = ScrollState.eScrolling;
								recordAnchor();
								// Sends the content a cancel touch, which ends a grab here,
								// so it drops the press it received while waiting.
								touchPool.set( localTouch, true, true, 3, Float.NaN, Float.NaN, 3, Float.NaN, Float.NaN );
								content.dispatchTouch( localTouch );
							}
							else
							{
								forwardTouch( touch );
							}
						}
						else
						{
							// Each step moves by the new travel only, because the anchor is reset
							// right after; the bounds result is not needed here.
							clampScroll( dX, dY );
							recordAnchor();
						}
						return TouchResult.eConsumed;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						// A cancel ends the gesture without a fling; before the threshold the
						// content receives the cancel too.
						if ( ScrollState.eWaitForThreshold == state )
						{
							forwardTouch( touch );
						}
						
						state = ScrollState.eNone;
						return TouchResult.eGrabFinishedConsumed;
					}
				}
			}
		
			return TouchResult.eNotMine;
		}
	}
	
	@Override
	protected final void onEnabledChanged()
    {
    }
	
	@Override
	protected final void onEnter()
    {
	    // Each entry restarts idle at the top-left. The listener stays registered and runs every
	    // frame until onExit, doing nothing while idle.
	    state = ScrollState.eNone;
	    content.setPosition( 0.0f, 0.0f );
	    if ( null != frameSource )
	    	frameSource.add( frameListener );
    }
	
	@Override
	protected final void onExit()
    {
	    if ( null != frameSource )
	    	frameSource.remove( frameListener );
    }

	@Override
	public final float getWidth()
    {
	    return viewWidth;
    }

	@Override
	public final float getHeight()
    {
	    return viewHeight;
    }
	
	@Override
	public final void draw( final GL10 gl )
	{
		// The cast needs a GL11 context, because clip planes and scissor use GL11 calls.
		final GL11 gl11 = (GL11)gl;
		
        if ( ClipMode.eClipPlanes == clipMode )
        {
        	gl11.glEnable( GL11.GL_CLIP_PLANE0 );
        	gl11.glEnable( GL11.GL_CLIP_PLANE1 );
        	gl11.glEnable( GL11.GL_CLIP_PLANE2 );
        	gl11.glEnable( GL11.GL_CLIP_PLANE3 );
        	gl11.glClipPlanef( GL11.GL_CLIP_PLANE0, clipPlaneTop );
        	gl11.glClipPlanef( GL11.GL_CLIP_PLANE1, clipPlaneLeft );
        	gl11.glClipPlanef( GL11.GL_CLIP_PLANE2, clipPlaneBottom );
        	gl11.glClipPlanef( GL11.GL_CLIP_PLANE3, clipPlaneRight );
        }
        else if ( ClipMode.eScissor == clipMode )
        {
        	gl11.glEnable( GL11.GL_SCISSOR_TEST );
        	
        	final float[] position = new float[] { 0.0f, 0.0f };
        	localToWorld( position );
        	// The scissor box starts at the view's world origin; with an origin of (10, 100), its
        	// y is 480 - 100 - 250 = 130.
        	gl11.glScissor( (int)position[ 0 ], (int)(480 - position[ 1 ] - viewHeight), (int)viewWidth, (int)viewHeight );
        }
        else
	    {
        	// Color writes are off while the depth mask is built: depth is cleared to 0, and the
        	// quad at z -1 writes its depth over the view with GL_ALWAYS. Content then passes
        	// GL_LESS only where its depth is below the quad's, and never where the cleared 0
        	// remains. Depth writes stay off so the mask survives while the content draws.
        	gl.glColorMask( false, false, false, false );
        	gl.glDepthMask( true );
        	gl.glClearDepthf( 0.0f );
	    	gl.glClear( GL10.GL_DEPTH_BUFFER_BIT );
	    	gl.glEnable( GL10.GL_DEPTH_TEST );
	    	gl.glDepthFunc( GL10.GL_ALWAYS );
	    	gl.glPushMatrix();
	    	gl.glTranslatef( 0.0f, 0.0f, -1.0f );
	    	depthPlane.render( gl );
	    	gl.glPopMatrix();
	    	
	    	gl.glColorMask( true, true, true, true );
	    	gl.glDepthMask( false );
	    	gl.glDepthFunc( GL10.GL_LESS );
	    }
	    
		// Push and pop keep the content's transform changes from affecting later drawing.
		gl.glPushMatrix();
        content.render( gl );
        gl.glPopMatrix();
        
        if ( ClipMode.eClipPlanes == clipMode )
        {
	        gl11.glDisable( GL11.GL_CLIP_PLANE0 );
        	gl11.glDisable( GL11.GL_CLIP_PLANE1 );
        	gl11.glDisable( GL11.GL_CLIP_PLANE2 );
        	gl11.glDisable( GL11.GL_CLIP_PLANE3 );
        }
		else if ( ClipMode.eScissor == clipMode )
		{
			gl11.glDisable( GL11.GL_SCISSOR_TEST );
		}
		else
		{
	    	// Color and depth masks were restored before the content drew, so only the depth test
	    	// needs turning off.
	    	gl.glDisable( GL10.GL_DEPTH_TEST );
		}
    }
}
