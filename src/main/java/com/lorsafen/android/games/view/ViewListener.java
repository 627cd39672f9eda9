/*
 * Receives a view's touch events, size changes and clear requests.
 */
package com.lorsafen.android.games.view;

import com.lorsafen.android.games.hof.TouchState;

public interface ViewListener {
	public void clear();
	public void handleEvent(TouchState inEvent);
	public void setSize(int inWidth, int inHeight);
}
