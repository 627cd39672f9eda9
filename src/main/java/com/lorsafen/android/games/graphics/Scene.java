package com.lorsafen.android.games.graphics;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;
import com.lorsafen.android.games.view.ViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Container for all visual objects of a scene.
 * 
 * Dispatches touch input, scaled to the scene's own coordinate space, to its objects
 * and draws them in layer order.
 */
public class Scene implements ViewListener, AlphaProvider {
	/**
	 * Shared by all scenes; setGL must run before setSize or clear use it.
	 */
	public static GL10 gl;
	/** object currently holding a touch grab */
	private VisualObject grabber = null;
	private final TouchStatePool touchPool = new TouchStatePool();
	private final int width;
	private final int height;
	private ArrayList list;
	private boolean sortNeeded;
	/**
	 * One TouchState is taken once and overwritten for every event.
	 */
	private final TouchState state = touchPool.obtain();
	
	/** Scene with a fixed 800x480 coordinate space */
	public Scene() {
		super();
		width = 800;
		height = 480;
		sortNeeded = false;
		list = new ArrayList();
	}	
	public static void setGL(GL10 gl){
		Scene.gl = gl;
		// A new GL context is given, so the remembered bound texture id is cleared.
		Texture.boundTextureId = -1;
	}
	
	/**
	 * Clearing effect lets the object be added to a scene again; a held grab is dropped.
	 */
	private final void detach(VisualObject object) {
		object.effect = null;
		if (object == grabber) {
			grabber = null;
		}
		object.onExit();
	}
	public final void removeById(int groupIndex) {
		final Iterator iter = list.iterator();
		while (iter.hasNext()) {
			final VisualObject visualObject = (VisualObject) iter.next();
			if (visualObject.getGroupIndex() == groupIndex) {
				detach(visualObject);
				// remove through the iterator while iterating
				iter.remove();
			}
		}
	}
	@Override
	public final void setSize(int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the fixed 800x480 space onto any viewport, with y growing downward; near 1 and far
		// 11 enclose the z of -6 used in clear.
		gl.glOrthof(0, this.width, this.height, 0, 1, 11);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	/** Called at a TouchEvent. Handles all necessary update action */
	@Override
	public final void handleEvent(final TouchState event) {
		// first of all order visual objects on screen
		if (sortNeeded) {
			Collections.sort(list, VisualObject.LAYER_COMPARATOR);
			sortNeeded = false;
		}

		// align events to viewport size
		touchPool.copyFrom(event, state);
		touchPool.scale(state, width, height);

		// check if an element has currently grabbed this event
		if (this.grabber != null && !this.grabber.isCaptured()) {
			this.grabber = null;
		}
		if (this.grabber != null) {
			final TouchResult result = this.grabber.dispatchTouch(state);
			assert (TouchResult.eNotMine != result)
					&& (TouchResult.eGrabBegin != result);

			if (TouchResult.eGrabFinishedConsumed == result
					|| TouchResult.eGrabFinishedNotMine == result) {
				this.grabber = null;
			}
			// only a finished grab that did not use the event passes it on
			if (TouchResult.eGrabFinishedNotMine != result) {
				return;
			}
		}
		// Invalid states are not offered to other objects.
		if (!state.isValid()) {
			return;
		}

		touchPool.recycle(state);

		// then find first-to-top visual object interested in this state
		// ask each object from last
		final int size = list.size();
		// Walks the list in reverse of draw order, so the object drawn last gets the event first.
		for (int i = size - 1; i >= 0; --i) {
			final VisualObject visualObject = (VisualObject) list.get(i);
			if (visualObject.isCaptured()) {
				TouchResult result;
				result = visualObject.dispatchTouch(state);
				assert (TouchResult.eGrabFinishedConsumed != result)
						&& (TouchResult.eGrabFinishedNotMine != result);
				// The first answer other than eNotMine ends dispatch; eGrabBegin also makes that
				// object the grabber.
				if (TouchResult.eNotMine != result) {
					if (TouchResult.eGrabBegin == result) {
						this.grabber = visualObject;
					}
					return;
				}
			}
		}
	}
	public final void remove(VisualObject visualObject) {
		final boolean found = list.remove(visualObject);
		if (found) {
			detach(visualObject);
		}
	}

	/**
	 * Registers element in scene
	 * 
	 * @param visualObject
	 *            an instance of sub-class
	 */
	public final void add(VisualObject visualObject, int groupIndex) {
		// effect links an object to its single controller and supplies its alpha; it must be null
		// on add.
		assert (visualObject.effect == null) : "Visible object"
				+ " should be placed to only one controlling object -"
				+ " remove it from "
				+ visualObject.effect.getClass().getName();
		list.add(visualObject);
		visualObject.effect = this;
		sortNeeded = true; 
		visualObject.onEnter();
		visualObject.setGroupIndex(groupIndex);
	}
	@Override
	public final float getAlpha() {
		return 1f;
	}
	@Override
	public final void clear() {
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);  
		gl.glShadeModel(GL10.GL_SMOOTH);  
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// With depth testing off, overlap depends only on draw order, hence the layer sort before
		// drawing.
		gl.glDepthMask(false);

		// sort when the layer order has changed
		if (sortNeeded) {
			Collections.sort(list, VisualObject.LAYER_COMPARATOR);
			sortNeeded = false;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			VisualObject object = (VisualObject) iterator.next();
			// pre-check visibility before doing any setup
			if (object.isVisible()) {
				// reset the model view matrix for each object
				gl.glLoadIdentity();

				gl.glTranslatef(0, 0, -6);
				// draw one primitive/object in scene
				object.render(gl);
			}
		}
	}
	@Override
	public final void onChanged() {
		// Layer order is re-sorted before the next touch or draw.
		sortNeeded = true;
	}
}
