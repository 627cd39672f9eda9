/*
 * Invisible touch layer that turns drags into moves or rotations of the owner's face sprite about
 * the screen centre (400, 240). A touch within 180 px of the centre moves the face at once;
 * farther out the mode stays undecided until the finger has travelled 25 px, after which radial
 * drags move and tangential drags rotate. gestureMode (0 undecided, 1 move, 2 rotate) is also read
 * by the owner to fade its overlay.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;

import javax.microedition.khronos.opengles.GL10;

final class FaceDragHandler extends VisualObject {
	int gestureMode = 0;
	/**
	 * Grab point, plus the sprite's position and rotation at touch down; every move is computed
	 * from these rather than from the previous event.
	 */
	float grabX, grabY, startSpriteX, startSpriteY, startRotation;
	boolean grabbing = false;
	final FaceModifyScreen owner;

	FaceDragHandler(final FaceModifyScreen screen) { owner = screen; }
	@Override
	protected TouchResult handleTouch(final TouchState state) {
		if( state.isValid() ) {
			int evt = state.getId();

			if( grabbing ) {
				// touch released
				if( MotionEvent.ACTION_CANCEL == evt || MotionEvent.ACTION_UP == evt ) {
					grabbing = false;
					gestureMode = 0;
					return TouchResult.eGrabFinishedConsumed;
				}
				// dragging
				else if( MotionEvent.ACTION_MOVE == evt ) {
					// decide between moving (radial drag) and rotating (tangential drag)
					if( gestureMode == 0 ) {
						float dragx = localX-grabX, dragy = localY-grabY;
						float length = FloatMath.sqrt(dragx*dragx + dragy*dragy);
						// Under 25 px of travel the mode stays 0 and the sprite is left where it
						// is.
						if( length > 25.0f ) {
							float xs = grabX-400, ys = grabY-240;
							float len = FloatMath.sqrt(xs*xs + ys*ys);
							xs/=len;
							ys/=len;
							// Cosine between the drag and the line from the centre to the grab
							// point: grabbing at (600, 240) and dragging (30, 0) gives 1, a move,
							// while dragging (0, 30) gives 0, a rotation; 0.76 splits them near 40
							// degrees.
							float ang = Math.abs((xs*dragx + ys*dragy)/length);
							if( ang > 0.76f )
								gestureMode = 1;
							else gestureMode = 2;
						}
					}

					if( gestureMode == 1 ) {
						float xs = localX-grabX, ys = localY-grabY;
						owner.faceSprite.setPosition(startSpriteX+xs, startSpriteY+ys);
					}
					if( gestureMode == 2 ) {
						float xs = grabX-400, ys = grabY-240;
						float len = FloatMath.sqrt(xs*xs + ys*ys);
						xs/=len;
						ys/=len;
						float xe = localX-400, ye = localY-240;
						len = FloatMath.sqrt(xe*xe + ye*ye);
						// Clamped so that a finger exactly on the centre does not divide by zero.
						if( len < 1.0f )
							len = 1.0f;
						xe/=len;
						ye/=len;
						// The cross product of the two unit vectors is the sine of the turn, so
						// asin alone only covers -90 to 90 degrees; a negative dot product means
						// the turn is past 90, so the angle is mirrored to pi minus itself.
						double ang = Math.asin(xs*ye-ys*xe);
						if( xs*xe + ys*ye < 0.0f )
							ang = Math.PI-ang;
						owner.faceSprite.setRotation(startRotation+(float)((ang*180)/Math.PI));

						// The start position is rotated about the centre by the same angle, so the
						// face orbits the centre instead of spinning in place.
						float relx = startSpriteX-400, rely = startSpriteY-240;
						float sin = (float)Math.sin(ang);
						float cos = (float)Math.cos(ang);
						owner.faceSprite.setPosition(400+relx*cos-rely*sin, 240+relx*sin+rely*cos);
					}
					return TouchResult.eConsumed;
				}
			}
			// touch down
			else if( evt == MotionEvent.ACTION_DOWN ) {
				grabbing = true;
				grabX = localX;
				grabY = localY;
				startSpriteX = owner.faceSprite.getX();
				startSpriteY = owner.faceSprite.getY();
				startRotation = owner.faceSprite.getRotation();

				float xs = grabX-400, ys = grabY-240;
				float dist = FloatMath.sqrt(xs*xs + ys*ys);
				if( dist < 180.0f )
					gestureMode = 1;
				else gestureMode = 0;

				return TouchResult.eGrabBegin;
			}
		}
		// Invalid states, and any event other than a down while not grabbing, are passed on to
		// other objects.
		return TouchResult.eNotMine;
	}
	@Override
	public void draw(GL10 gl) {}
}
