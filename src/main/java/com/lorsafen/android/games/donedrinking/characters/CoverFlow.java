/*
 * Renders a horizontal carousel of pages in perspective, each with a faint mirrored copy below it,
 * and lets the user drag or fling between them. addPage builds each page's sprite and caption and
 * appends it to pages, and that order gives each page's index. handleTouch turns drags into
 * changes of scrollPosition, either directly for small drags or through ScrollAnimation tasks
 * started on taskRunner. draw places every page by its offset from scrollPosition. A finished
 * animation rebases the drag origin and reports its target index to selectionListener.
 */
package com.lorsafen.android.games.donedrinking.characters;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

import com.lorsafen.android.games.animation.TaskRunner;
import com.lorsafen.android.games.graphics.AlphaProvider;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;
import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.keyboard.OptionCallback;

public final class CoverFlow extends VisualObject implements AlphaProvider {

	final float baseDepth = -1250.0f;
	final float farPlane = 4000.0f;
	/**
	 * pageStepX works out to 40: the extra sideways spacing each page gets beyond the first tilted
	 * neighbour.
	 */
	final float pageSpacing = 340.0f, pageStepX = pageSpacing / 8.5f;
	final float maxRotation = 60.0f;

	float scrollPosition = 0.0f;
	ScrollAnimation scrollAnimation = null;

	OptionCallback selectionListener = null;
	GrabListener grabListener = null;

	ArrayList pages = new ArrayList();
	
	/**
	 * Touch bounds in local coordinates; viewHeight serves as the bottom bound.
	 */
	float touchMinX=0, touchMinY=0, touchMaxX=800, viewHeight=480;
	boolean dragging=false;
	float grabStartX, lastTouchX;
	int dragStartIndex = 0;

	/**
	 * A pixel of drag moves the carousel by 0.008 pages, so drags under about 44 pixels (dx below
	 * 0.35) move it with the finger instead of starting an animation.
	 */
	final float dragSensitivity = 0.008f, flingThreshold = 0.35f;
	
	ImageSprite cardImage;
	ImageSprite cardReflectionImage;

	TextStyle font;
	TaskRunner taskRunner;
	
	private static void drawNode(GL10 gl, VisualObject obj) {
		gl.glPushMatrix();
		obj.render(gl);
		gl.glPopMatrix();
	}	
	
	
	/**
	 * position is the page's offset from the scroll point. Up to 1 the page swings out and back;
	 * beyond 1 it only slides. E.g. position 0 gives x 0, z -910 and no turn; position 2 gives x
	 * 80+170=250, z -1250 and a -60 degree turn about Y.
	 */
	private void drawPage(GL10 gl, Page page, float position, boolean faint, float faintness) {
		gl.glLoadIdentity();

		gl.glScalef(1, -1, 1);

		float xOffset = position*pageStepX;
		float rotAmount = Math.min(1.0f, Math.abs(position));
		float pageWidth = pageSpacing;
		float xPosition = xOffset + 0.5f * pageWidth * rotAmount * (position > 0 ? 1 : -1);
		float zPosition = baseDepth + pageSpacing*(1-Math.abs(rotAmount));
		
		gl.glTranslatef(xPosition, 150f, zPosition);
		gl.glRotatef(-(position > 0 ? rotAmount : -rotAmount) * maxRotation, 0f, 1f, 0f);
		
		// getAlpha returns this value, and the sprites were attached with this object, so setting
		// it here fades them: full for the page, 0.15 for the mirrored copy.
		setAlpha(1);
		drawNode(gl, page.image);
		drawNode(gl, cardImage);

		// Only the two pages either side of the scroll point show the caption and card reflection.
		// faintness is their distance from that point, so the two cross-fade.
		if(faint) {
			cardReflectionImage.setAlpha(1.0f - faintness);
			drawNode(gl, cardReflectionImage);
			page.label.setAlpha(1.0f - faintness);
			drawNode(gl, page.label);
		}
		
		//then Y*-one and draw again. 
		gl.glScalef(1, -1, 1);
		// The second flip mirrors the already placed page about its own base, so the copy is drawn
		// below it.
		setAlpha(0.15f);
		drawNode(gl, page.image);
		drawNode(gl, cardImage);

		if(faint) {
			drawNode(gl, cardReflectionImage);
			drawNode(gl, page.label);
		}

		
	}

	@Override
	protected final TouchResult handleTouch(TouchState touch) {
	
		if (!touch.isValid()) return TouchResult.eNotMine;
		int action = touch.getId();
		
		if(dragging) {
			if((MotionEvent.ACTION_CANCEL == action) || (MotionEvent.ACTION_UP == action)) {
				dragging = false;
				
				if(scrollAnimation == null) {
					// No animation ran during the drag, so it snaps to the nearest page.
					scrollAnimation = new ScrollAnimation(this, Math.round(scrollPosition));
					taskRunner.start(scrollAnimation);
				} else {
					// A release during an animation counts as a fling. E.g. a drag from 3 aiming
					// at 5 has delta 2, which becomes 3, so a slower ease-out heads for 6, clamped
					// to the page range.
					int indexDelta = scrollAnimation.targetIndex - dragStartIndex;
					int newDelta = (int)(indexDelta*1.5f);
					int newIndex = dragStartIndex + newDelta;
					
					if(newIndex < 0) newIndex = 0;
					else if(newIndex >= pages.size()) newIndex = pages.size()-1;
					
					scrollAnimation.cancel();
					scrollAnimation = new ScrollAnimation(this, newIndex, true);
					taskRunner.start(scrollAnimation);
				}
				
				return TouchResult.eGrabFinishedConsumed;
			} else if(MotionEvent.ACTION_MOVE == action) {
				
				float dragAmount = localX - this.grabStartX;
				float dx = -dragAmount*dragSensitivity;
				this.lastTouchX = localX;
				
				int newIndex = 0;
				
				// Any drag shorter than one page (125 px) still aims one page over in its
				// direction; longer drags round. E.g. from 3, 200 px left gives dx 1.6 and target
				// round(4.6)=5.
				if(Math.abs(dx) < 1.0f) {
					newIndex = (int)(dragStartIndex + Math.signum(dx));
				} else {
					newIndex = Math.round(dragStartIndex + dx);
				}
				
				if(newIndex < 0) newIndex = 0;
				else if(newIndex >= pages.size()) newIndex = pages.size()-1;
				
				
				if(scrollAnimation == null) {
					if(Math.abs(dx) < flingThreshold) {

						// Small drags set scrollPosition directly, offset from the nearest page
						// and clamped to the range.
						scrollPosition = Math.round(scrollPosition);
						scrollPosition += dx;

						if(scrollPosition < 0) scrollPosition = 0;
						if(scrollPosition > pages.size()-1) scrollPosition = pages.size()-1;
					} else {
						scrollAnimation = new ScrollAnimation(this, newIndex);
						taskRunner.start(scrollAnimation);
					}
				} else {
					// It restarts only when the target changes, so repeated moves don't keep
					// resetting the same animation.
					if(newIndex != scrollAnimation.targetIndex) {
						scrollAnimation.cancel();
						scrollAnimation = new ScrollAnimation(this, newIndex);
						taskRunner.start(scrollAnimation);
					}
				}
				
				return TouchResult.eConsumed;
			}
		} else if(action == MotionEvent.ACTION_DOWN) {
			
			if(localX < touchMinX)return TouchResult.eNotMine;
			if(localX > touchMaxX)return TouchResult.eNotMine;
			if(localY < touchMinY)return TouchResult.eNotMine;
			if(localY > viewHeight)return TouchResult.eNotMine;
			
			dragging = true;
			// dragStartIndex is not set here; it keeps the value set when the last animation
			// finished.
			grabStartX = localX;
			
			if(grabListener != null)
				grabListener.onGrabBegin();

			return TouchResult.eGrabBegin;
		}
		
		return TouchResult.eNotMine;
	}
		
	final void addPage(Mesh mesh, String text) {

		// The pivot at the bottom centre lines each image up with the shared card sprite drawn
		// over it.
		ImageSprite pageImage = new ImageSprite(mesh, 0, 0, 0, GL10.GL_LINEAR);
		pageImage.setPivot(0.5f, 1.0f);
		pageImage.setPosition(-1, -29);
		
		attachEffect(pageImage, this);
		
		TextObject label = new TextObject();
		label.setPosition(0, -31);
		label.setPivot(0.5f, 0);
		label.applyStyleAndText(font, text);
		
		attachEffect(label, this);
		
		pages.add(new Page(this, pageImage, label));
	}

	@Override
	public final void draw(GL10 gl) {

		// The projection is pushed here and popped at the end, so later objects keep their own
		// projection.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		float ratio = 500.0f / 300.0f;
		gl.glFrustumf(-ratio, ratio, -1, 1, 4, farPlane);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);


		// E.g. at 2.7: pages 0 and 1 are drawn first, then page 2, then from the last page down to
		// 3. Page 3 sits at 0.3 and ends on top. At 2.3, page 2 is drawn last instead.
		int firstPageToDraw = (int)scrollPosition;
		boolean doRemaining = (scrollPosition-firstPageToDraw) > 0.5f;

		
		if(firstPageToDraw < 0) firstPageToDraw = 0;
		if(firstPageToDraw >= pages.size()) firstPageToDraw = pages.size()-1;

		// pages are drawn from the outside in, so the centered page ends up on top
		for(int i=0; i<firstPageToDraw; ++i) {
			Page page = (Page)pages.get(i);
			drawPage(gl, page, i-scrollPosition, false, 0);
		}

		if(doRemaining) {
			Page page = (Page)pages.get(firstPageToDraw);
			drawPage(gl, page, firstPageToDraw-scrollPosition, true, scrollPosition-firstPageToDraw);
		}
			
		for(int i=pages.size()-1; i>firstPageToDraw; --i) {
			Page page = (Page)pages.get(i);
			// Only page first+1 shows its caption, with faintness 1 minus the fraction, so its
			// alpha equals that fraction.
			drawPage(gl, page, i-scrollPosition, (i == firstPageToDraw+1), i-scrollPosition);
		}
			
		if(!doRemaining) {
			Page page = (Page)pages.get(firstPageToDraw);
			drawPage(gl, page, firstPageToDraw-scrollPosition, true, scrollPosition-firstPageToDraw);
		}

		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	}

	@Override
	public final float getAlpha()
	{
		return this.alpha;
	}

	@Override
	public final void onChanged()
	{
		
	}

	/**
	 * The card frame and its reflection are single sprites, drawn again at each page's transform.
	 */
	public CoverFlow(Mesh cardMesh, Mesh cardReflectionMesh, TextStyle font_, TaskRunner taskRunner_) {

		cardImage = new ImageSprite(cardMesh, 0, 0, 0, GL10.GL_LINEAR);
		cardImage.setPivot(0.5f, 1.0f);
		attachEffect(cardImage, this);
		
		cardReflectionImage =  new ImageSprite(cardReflectionMesh, 0, 0, 0, GL10.GL_LINEAR);
		cardReflectionImage.setPivot(0.5f, 1.0f);
		attachEffect(cardReflectionImage, this);
		
		this.font = font_;
		this.taskRunner = taskRunner_;
	}
}
