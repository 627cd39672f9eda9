/*
 * A container visual that keeps an ordered list of children, draws them in layer order and routes
 * touches to them. Touches are moved into local coordinates and offered first to a child that
 * grabbed input. Otherwise they go to children whose isCaptured is true, starting from the last
 * one drawn. addChild and onChanged only mark the list dirty, and the next draw re-sorts it. Alpha
 * multiplies up through the chain of controlling parents.
 */
package com.lorsafen.android.games.graphics;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class Group extends VisualObject implements AlphaProvider {
	private ArrayList children = new ArrayList();
	private boolean sortDirty = false;
	boolean snapChildPivot = true;
	private boolean consumesInput = true;
	private TouchStatePool touchPool = new TouchStatePool();
	private VisualObject focused;
	private TouchState touch = touchPool.obtain();
	
	float childPivotX;
	float childPivotY;	
	float width;
	float height;
	
	public Group(float inWidth, float inHeight) {
		super(true);
		width = inWidth;
		height = inHeight;
	}

	/**
	 * Pivot fraction times size gives the pixel offset of the child origin. For example, pivot 0.5
	 * and width 101 give 50.5, which rounds to 51 when snapping is on.
	 */
	private float getChildOffsetX() {
		float v = childPivotX * width;
		return snapChildPivot ? Math.round(v):v;
	}

	private float getChildOffsetY() {
		float v = childPivotY * height;
		return snapChildPivot ? Math.round(v):v;		
	}

	/**
	 * A grabbed child keeps getting touches until it returns a grab-finished result or stops being
	 * captured. If it finishes with NotMine, the touch falls through to the normal hit test below.
	 * While this group held a grab, its own result becomes the matching GrabFinished value so that
	 * its parent also clears focus.
	 */
	@Override
	protected TouchResult handleTouch(TouchState eventTouch) {
		TouchResult result;
		// Recorded before focus may be cleared below, so the returned result can still report that
		// a grab ended.
		boolean grabbed = focused != null;

		// translate the touch into this group's local coordinates
		touchPool.set(touch, eventTouch.isValid(),eventTouch.isClicked(),eventTouch.getId(),localX - getChildOffsetX(),localY - getChildOffsetY(), eventTouch.getTapCount(), secondLocalX - getChildOffsetX(), secondLocalY - getChildOffsetY());  
		
		if (focused != null) {
			if (!focused.isCaptured()) {
				focused = null;
			} else {
				result = focused.dispatchTouch(touch);
				assert TouchResult.eNotMine != result && TouchResult.eGrabBegin != result;
				if (TouchResult.eGrabFinishedConsumed == result || TouchResult.eGrabFinishedNotMine == result) focused = null;
				if ( TouchResult.eGrabFinishedNotMine != result ) return result;
			}
		}
		if ( touch.isValid() && isTouched() ) {
			touchPool.recycle(touch);
			// Walks from the end so the child drawn last gets the first chance. The first child
			// that answers anything other than NotMine wins, and GrabBegin makes it the focused
			// child.
			for (int i = children.size() - 1; i >= 0; --i) {
				VisualObject obj = (VisualObject) children.get(i);
				if (!obj.isCaptured()) continue;
				result = obj.dispatchTouch(touch);				
				assert TouchResult.eGrabFinishedConsumed != result && TouchResult.eGrabFinishedNotMine != result;
				if (TouchResult.eNotMine == result) continue;

				if (TouchResult.eGrabBegin == result) {
					focused = obj;
				}
				return result;
			}
			// No child took the touch. A consuming group swallows it, and only pointer id 0
			// notifies the listener.
			result = TouchResult.eNotMine;
			if ( consumesInput ) {
				result = TouchResult.eConsumed;
				if ( touch.getId() == 0 ) {
					notifyListener();
				}
			}
			return grabbed?TouchResult.eGrabFinishedConsumed:result;
		}
		return grabbed?TouchResult.eGrabFinishedNotMine:TouchResult.eNotMine;
	}
	
	/**
	 * Sets only the vertical pivot; the horizontal pivot is forced to the centre, 0.5.
	 */
	public final void setPivotY(float inPivotY) {
		childPivotX = 0.5f;
		childPivotY = inPivotY;
	}

	/**
	 * Makes this group the child's controlling object, which getAlpha follows up the chain. The
	 * child is added last and put in order at the next draw, and onEnter runs after linking.
	 */
	public final void addChild(VisualObject inObject) {
		assert inObject.effect == null : "Visible object should be placed to only one controlling object - remove it from " + inObject.effect.getClass().getName();
		children.add(inObject);
		inObject.effect = this;
		sortDirty = true;		
		inObject.onEnter();
	}

	@Override
	public final float getAlpha() {
		return alpha * (effect != null ? effect.getAlpha() : 1.0f);
	}

	/**
	 * Does nothing for an object not in the list. Otherwise it unlinks the object, drops focus if
	 * that object held the grab, and then calls onExit.
	 */
	public final void removeChild(VisualObject inObject) {
		if (children.remove(inObject)) {
			inObject.effect = null;
			if (inObject == focused) focused = null;
			inObject.onExit();
		}
	}

	/**
	 * Sorts lazily and applies the pivot offset once for all children. Each visible child renders
	 * inside a push/pop pair, so one child's transforms do not carry into the next.
	 */
	@Override
	public final void draw(GL10 gl) {
		if (!children.isEmpty()) {
			if (sortDirty) {
				Collections.sort(children,VisualObject.LAYER_COMPARATOR);				
				sortDirty = false;
			}
			gl.glTranslatef(getChildOffsetX(), getChildOffsetY(), 0.0f);
			Iterator iterator = this.children.iterator();
			while (iterator.hasNext()) {
				VisualObject visualObject = (VisualObject) iterator.next();
				if (!visualObject.isVisible()) continue;
				gl.glPushMatrix();
				visualObject.render(gl);				
				gl.glPopMatrix();
			}
		}
	}

	/**
	 * After this call, touches that no child takes are returned as NotMine instead of being
	 * consumed.
	 */
	public final void disableConsume() {
		consumesInput = false;
	}

	@Override
	public final void onChanged() {
		sortDirty = true;
	}

	@Override
	public final float getHeight() {
		return height;
	}

	@Override
	public final float getWidth() {
		return width;
	}		
}
